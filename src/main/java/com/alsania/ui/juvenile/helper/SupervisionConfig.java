/*
 * Fixed constants with getters; only getEmailText reads stored data, loading the login info for
 * the user id. isEnabled and isJuvenileMode return the same switch as isSupervisionEnabled, so
 * juvenile mode is on whenever the mode is offered.
 */
package com.alsania.ui.juvenile.helper;

import android.content.Context;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.AppPreferences;

/**
 * Rules of juvenile (supervision) mode: whether the mode is offered at all, the hours in which the
 * app may not be used (from the last hour until the first hour of the next morning), the minutes
 * of use allowed a day and the room tag that the juvenile hall lists.
 */
public class SupervisionConfig {

    /**
     * A compile-time constant, so the three enable checks always return true.
     */
    private static final boolean ENABLED = true;
    // Use is allowed from FIRST_HOUR:00 until LAST_HOUR:00.
    private static final int FIRST_HOUR = 6;
    private static final int LAST_HOUR = 22;
    /**
     * The daily allowance in minutes, the number the time-limit prompt is formatted with.
     */
    private static final int MAX_MINS = 40;
    private static final int TAG_ID = 0;

    public static boolean isSupervisionEnabled() {
        return ENABLED;
    }

    public static boolean isEnabled() {
        return isSupervisionEnabled();
    }

    public static boolean isJuvenileMode() {
        return isSupervisionEnabled();
    }

    public static int getFirstHour() {
        return FIRST_HOUR;
    }

    public static int getLastHour() {
        return LAST_HOUR;
    }

    public static int getMaxMins() {
        return MAX_MINS;
    }

    public static int getTagId() {
        return TAG_ID;
    }

    /**
     * How to have the password reset: write to the service address, giving the user id of the
     * account that is logged in.
     */
    public static String getEmailText(Context context) {
        LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(context);
        // The prompt is formatted with the service address first and the user id second.
        return String.format(context.getString(R.string.juvenile_forget_password_prompt),
                context.getString(R.string.juvenile_service_email), loginInfo.getUserId());
    }
}
