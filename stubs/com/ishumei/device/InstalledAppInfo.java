/*
 * Stand-in for the Shumei SDK's installed-app source (com.ishumei.device.InstalledAppInfo), which
 * no registry serves. It reads nothing from the device: the list is empty.
 */
package com.ishumei.device;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppInfo {
    private static final InstalledAppInfo INSTANCE = new InstalledAppInfo();

    public static InstalledAppInfo getInstance() {
        return INSTANCE;
    }

    public List<String> getPackages() {
        return new ArrayList<String>();
    }
}
