/*
 * Keeps the current user's payload in a static cache backed by SharedPreferences. saveCurrentUser
 * updates the cache and writes the payload's content as accessToken. getCurrentUser returns the
 * cache, or rebuilds it from that stored token.
 */
package com.taltatec.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltatec.ReportPayload;
import com.taltatec.SdkManager;

public class UserSession {
    private static ReportPayload currentUser = null;

    public static String getStoredMd5(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        return prefs.getString("md5", "");
    }

    public static void saveCurrentUser(ReportPayload userRequestPayload) {
        // The cache is set before the write, so a null payload is cached even though the
        // getContent() call after it throws and is only logged.
        currentUser = userRequestPayload;

        try {
            Context context = SdkManager.getInstance().getApplication();
            SharedPreferences prefs = context.getSharedPreferences("sj_net_login_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("accessToken", currentUser.getContent());
            // commit() writes synchronously, so the token is stored before the method returns.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReportPayload getCurrentUser() {
        if (currentUser != null) {
            return currentUser;
        }

        // Never returns null: if the preference read fails, the new payload is still cached with
        // no content set, and later calls do not retry the read.
        currentUser = new ReportPayload();
        try {
            Context context = SdkManager.getInstance().getApplication();
            SharedPreferences prefs = context.getSharedPreferences("sj_net_login_info", Context.MODE_PRIVATE);
            String accessToken = prefs.getString("accessToken", null);

            currentUser.setContent(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return currentUser;
    }
}
