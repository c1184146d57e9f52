// Stand-in for the maker's logger (com.sq.tool.logger): static calls and per-module loggers, to android.util.Log.
package com.sq.tool.logger;

import android.util.Log;

public class SQLog {

    private static final String TAG = "sqsdk";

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

    public static void dt(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void wt(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** A logger for one module: its messages carry the module's tag. */
    public static Logger m(String module) {
        return new Logger(module);
    }

    public static class Logger {
        private final String mModule;

        Logger(String module) {
            mModule = module;
        }

        public void d(String msg) {
            Log.d(mModule, String.valueOf(msg));
        }

        public void i(String msg) {
            Log.i(mModule, String.valueOf(msg));
        }

        public void w(String msg) {
            Log.w(mModule, String.valueOf(msg));
        }

        public void e(String msg, Throwable t) {
            Log.e(mModule, String.valueOf(msg), t);
        }

        public void vt(String tag, String msg) {
            Log.v(mModule + "." + tag, String.valueOf(msg));
        }

        public void it(String tag, String msg) {
            Log.i(mModule + "." + tag, String.valueOf(msg));
        }

        public void wt(String tag, String msg) {
            Log.w(mModule + "." + tag, String.valueOf(msg));
        }

        public void wt(String tag, String msg, Throwable t) {
            Log.w(mModule + "." + tag, String.valueOf(msg), t);
        }
    }
}
