/*
 * Callback that ServiceRequestManager invokes with a message's what, obj and arg1.
 */
package com.alsania.service;

public interface ResponseListener {

    public void onResponse(Object... objects);

}
