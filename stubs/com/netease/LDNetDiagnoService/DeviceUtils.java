// Stand-in for the device helper of the NetEase network diagnosis SDK (not served by any
// registry). Only the member the resource cache calls: the app's version name.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
