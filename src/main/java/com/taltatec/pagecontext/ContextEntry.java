/*
 * One frame of ContextStack: a page name plus the context key/value pairs collected while that
 * page was current. Both fields start null, and ContextStack sets params before pushing an entry.
 */
package com.taltatec.pagecontext;

import java.util.HashMap;

public class ContextEntry {
    private String name;
    private HashMap<String, String> params;
    public String getName() {
        return name;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
