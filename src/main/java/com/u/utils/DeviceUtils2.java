/*
 * Static helpers that read the app-wide context from AppContext. needAec and shouldEnableAec both
 * just return isHeadsetConnected, and isFastClick keeps one timestamp shared by every caller.
 */
package com.u.utils;

import android.content.Context;
import android.media.AudioManager;

import com.AppContext;

/**
 * Device state the live-streaming code asks about: whether a headset is plugged in (echo
 * cancellation is then turned on) and a guard against repeated taps.
 */
public class DeviceUtils2 {

    private static final long CLICK_INTERVAL_MS = 500;
    /**
     * It starts at 0, so the first call is never fast; all callers share it, so taps on different
     * buttons count against each other.
     */
    private static long lastClickTime;

    /**
     * A wired headset or a Bluetooth audio device is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isHeadsetConnected() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }

    /**
     * Echo cancellation is needed while a headset is connected.
     */
    public static boolean needAec() {
        return isHeadsetConnected();
    }

    public static boolean shouldEnableAec() {
        return isHeadsetConnected();
    }

    /**
     * True for a tap that follows the previous one within 500 ms.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_INTERVAL_MS;
        // The time is stored even for a fast tap, so taps at 0, 300 and 600 ms make the last two
        // fast, because each is timed from the previous tap.
        lastClickTime = now;
        return fast;
    }
}
