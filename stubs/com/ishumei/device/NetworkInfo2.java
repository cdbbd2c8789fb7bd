/*
 * Stand-in for the Shumei SDK's network identifier source (com.ishumei.device.NetworkInfo2), which
 * no registry serves. It reads nothing from the device: both identifiers are empty.
 */
package com.ishumei.device;

public class NetworkInfo2 {
    private static final NetworkInfo2 INSTANCE = new NetworkInfo2();

    public static NetworkInfo2 getInstance() {
        return INSTANCE;
    }

    public String getNetworkId() {
        return "";
    }

    public String getSimId() {
        return "";
    }
}
