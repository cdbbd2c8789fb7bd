/*
 * Stand-in for the Shumei device-fingerprint SDK's entry class (com.ishumei.smantifraud.SmAntiFraud),
 * which no registry serves. It keeps the options it is created with and never reaches a server:
 * getDeviceId() stays empty.
 */
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;

public class SmAntiFraud {

    public static SmOption option = new SmOption();

    public static class SmOption {
        private String appId;
        private Set<String> notCollect;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public Set<String> getNotCollect() {
            return notCollect;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }

    public static boolean create(Context context, SmOption smOption) {
        if (smOption != null) {
            option = smOption;
        }
        return true;
    }

    public static String getDeviceId() {
        return "";
    }
}
