package com.cyrelia.common.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a second click on the same control within a short time, to be dropped.
 */
public class PreventRepeatedClick {

    private static final long INTERVAL_MS = 800;
    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    public static boolean isFastDoubleClick(int viewId) {
        return isFastDoubleClick("id_" + viewId);
    }

    public static synchronized boolean isFastDoubleClick(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.put(key, now);
        return last != null && now - last < INTERVAL_MS;
    }

    public static synchronized void clear() {
        LAST_CLICKS.clear();
    }
}
