package com.landedor.candy.project.utils;

import android.os.SystemClock;

/**
 * Guard against repeated taps: a call within the interval after the last accepted one is too fast.
 */
public class OnClickUtil {
    private static final long DEFAULT_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isTooFast() {
        return isTooFast(DEFAULT_INTERVAL);
    }

    /**
     * Returns true (and keeps the last accepted time) when called again within intervalMs.
     */
    public static boolean isTooFast(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) return true;
        lastClickTime = now;
        return false;
    }
}
