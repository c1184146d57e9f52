/*
 * Logs under one shared tag; a null message prints as the text null.
 */
package com.selvinex.sdk.utils;

import android.util.Log;

public class YqLog {

    private static final String TAG = "YqSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
