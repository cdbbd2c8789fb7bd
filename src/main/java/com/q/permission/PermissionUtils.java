/*
 * Static helpers over the runtime permission API, which exists from API 23; on older versions
 * nothing is filtered or requested.
 */
package com.q.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * Returns the permissions not granted, in input order and with duplicates kept, or null when
     * there are none; callers must treat null as nothing to request.
     */
    public static String[] filterDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedList = new ArrayList<String>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                return deniedList.toArray(new String[deniedList.size()]);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Does nothing below API 23, so no result callback follows there; PermissionManager never
     * reaches this on those versions because the filter returns null.
     */
    public static void requestPermissionsFromActivity(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
    /**
     * Requests through the fragment, so the fragment's onRequestPermissionsResult receives the
     * answer.
     */
    public static void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions,requestCode);
        }
    }
}
