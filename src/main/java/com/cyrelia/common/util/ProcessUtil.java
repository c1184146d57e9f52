/*
 * Finds the name of the current process and tells whether it is the app's main process.
 * getProcessName tries three sources in turn. On API 28 and later it uses the public
 * Application.getProcessName. On older versions it reads the name from ActivityThread by
 * reflection. If that throws or does not give a String, it searches ActivityManager's running
 * processes for the current pid.
 */
package com.cyrelia.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public final class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * Returns false when no name can be found. Otherwise it compares the name, ignoring case, with
     * the process name declared in the application info.
     */
    public static boolean isMainProcess(@NonNull Context context) {
        String processName = getProcessName(context);
        return processName != null && processName.equalsIgnoreCase(context.getApplicationInfo().processName);
    }

    @Nullable
    @SuppressLint("PrivateApi")
    public static String getProcessName(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, ProcessUtil.class.getClassLoader());
            Object currentProcessName;
            // On API 18 and later the static currentProcessName method is called directly. Earlier
            // versions first get the current ActivityThread and then call getProcessName on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
                declaredMethod.setAccessible(true);
                currentProcessName = declaredMethod.invoke(null);
            } else {
                Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);

                Method getProcessName = activityThread.getDeclaredMethod("getProcessName");
                getProcessName.setAccessible(true);

                currentProcessName = getProcessName.invoke(currentActivityThread.invoke(null));
            }

            // A null or non-String result does not return here; control falls through to the pid
            // search.
            if (currentProcessName instanceof String) {
                return (String) currentProcessName;
            }
        } catch (Throwable ignored) {
            // fall back to the ActivityManager lookup below
        }

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            // Returns null when the list is null or empty. It also returns null at the end when
            // the service is missing or no entry has this pid.
            if (processInfoList == null || processInfoList.isEmpty()) {
                return null;
            }

            for (RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }
}
