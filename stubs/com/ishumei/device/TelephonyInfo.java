/*
 * Stand-in for the Shumei SDK's telephony source (com.ishumei.device.TelephonyInfo), which no
 * registry serves. It reads nothing from the device: every value is null.
 */
package com.ishumei.device;

public class TelephonyInfo {
    private static final TelephonyInfo INSTANCE = new TelephonyInfo();

    public static TelephonyInfo getInstance() {
        return INSTANCE;
    }

    public String getValue(String name) {
        return null;
    }
}
