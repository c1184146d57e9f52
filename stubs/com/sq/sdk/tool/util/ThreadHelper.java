// Stand-in for the maker's thread helper (com.sq.sdk.tool.util): the main looper and one background pool.
package com.sq.sdk.tool.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {

    private static final ThreadHelper INSTANCE = new ThreadHelper();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public void postRunInUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    public void postUiThreadDelayed(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    public void postThreadDelayed(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(() -> mExecutor.execute(runnable), delayMillis);
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }
}
