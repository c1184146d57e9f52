// Stand-in for the maker's view-binding library (com.sqinject): a click listener that drops repeat taps.
package com.sqinject.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** After a click, further clicks are dropped until the main thread has run what is already queued. */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean mEnabled = true;
    private final Runnable mEnableAgain = () -> mEnabled = true;

    @Override
    public final void onClick(View v) {
        if (mEnabled) {
            mEnabled = false;
            MAIN.post(mEnableAgain);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
