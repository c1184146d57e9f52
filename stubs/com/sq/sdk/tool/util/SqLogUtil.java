// Stand-in for the maker's logging helper (com.sq.sdk.tool.util): writes to android.util.Log.
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class SqLogUtil {

    private static final String TAG = "sqsdk";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    /** Logging is on for debuggable builds. */
    public static boolean canLog(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
