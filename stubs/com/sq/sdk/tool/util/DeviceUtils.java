// Stand-in for the maker's device helper (com.sq.sdk.tool.util): reads android.os.Build and the configuration.
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtils {

    public static String getOS() {
        return "android";
    }

    public static String getOver() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
