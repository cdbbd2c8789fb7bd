/*
 * Holds a request's integer type and its parameter map; ServiceRequestManager may add an
 * activityName entry to that map.
 */
package com.alsania.service;

import java.util.HashMap;

//请求数据类
public class RequestTask2 {
    private int type;
    private HashMap<Object, Object> params;

    public RequestTask2(int type, HashMap<Object, Object> params) {
        this.type = type;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public HashMap<Object, Object> getParams() {
        return params;
    }


}
