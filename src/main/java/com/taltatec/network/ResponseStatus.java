/*
 * Plain status holder. ApiObserver treats code 0 as success and passes message on to onResult.
 */
package com.taltatec.network;

import java.io.Serializable;

public class ResponseStatus implements Serializable {

    public int code;
    public String message;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

}
