/*
 * Stand-in for the Shumei SDK's system identifier source (com.ishumei.collect.SystemInfo2), which
 * no registry serves. It reads nothing from the device: the id is empty.
 */
package com.ishumei.collect;

public class SystemInfo2 {
    private static final SystemInfo2 INSTANCE = new SystemInfo2();

    public static SystemInfo2 getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return "";
    }
}
