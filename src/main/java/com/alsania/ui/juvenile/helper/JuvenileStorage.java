/*
 * Stores two preference entries per user in the private file "juvenile_mode": the day as yyyyMMdd
 * and the minute count. getPeriod returns the count only when the stored day is today. addPeriod
 * and resetPeriod always write today's date with the new count, so the first write after midnight
 * replaces yesterday's count instead of adding to it. All three methods synchronize on the class,
 * so addPeriod's read, add and write are not interleaved with another call.
 */
package com.alsania.ui.juvenile.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.ui.ShowSelfApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Minutes of use in juvenile mode, kept per user id for the current day. A stored count from an
 * earlier day reads as 0, so the allowance starts again each day.
 */
public class JuvenileStorage {

    private static final String PREFERENCES_NAME = "juvenile_mode";

    private static SharedPreferences getPreferences() {
        return ShowSelfApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device language, so the stored day
        // compares equal to a later today().
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static synchronized int getPeriod(int userId) {
        SharedPreferences sp = getPreferences();
        // A missing day entry gives null, which never equals today, so a user with no entry reads
        // 0.
        if (!today().equals(sp.getString("day_" + userId, null))) {
            return 0;
        }
        return sp.getInt("period_" + userId, 0);
    }

    public static synchronized void addPeriod(int userId, int minutes) {
        // For example, 30 stored for today plus 10 stores 40, while 30 stored yesterday plus 10
        // stores 10 with today's date.
        int period = getPeriod(userId) + minutes;
        // commit writes synchronously, so the count is saved when the method returns.
        getPreferences().edit()
                .putString("day_" + userId, today())
                .putInt("period_" + userId, period)
                .commit();
    }

    public static synchronized void resetPeriod(int userId) {
        getPreferences().edit()
                .putString("day_" + userId, today())
                .putInt("period_" + userId, 0)
                .commit();
    }
}
