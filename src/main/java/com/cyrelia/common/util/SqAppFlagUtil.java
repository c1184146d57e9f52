package com.cyrelia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept across restarts: whether the last init succeeded, when the app first opened
 * with a working SDK.
 */
public class SqAppFlagUtil {

    private static SharedPreferences sp() {
        return SQContextWrapper.getApplicationContext().getSharedPreferences("sq_app_flag", Context.MODE_PRIVATE);
    }

    public static void saveActiveSucc(boolean succ) {
        sp().edit().putBoolean("active_succ", succ).apply();
    }

    public static void saveIfFirstOpen() {
        if (!sp().contains("first_open_time")) {
            sp().edit().putLong("first_open_time", System.currentTimeMillis()).apply();
        }
    }
}
