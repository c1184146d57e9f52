/*
 * Tracks the front activity through a weak reference, so holding it does not keep a finished
 * activity in memory. Once init registers the lifecycle callbacks, each created or resumed
 * activity becomes current. A destroyed activity is cleared only while it is still current. The
 * showDialogFragment overloads show a DialogFragment on the current activity, and log and skip
 * when there is none or it is finishing.
 */
package com.cyrelia.common.util;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sq.sdk.tool.util.SqLogUtil;

import java.lang.ref.WeakReference;

/**
 * The activity in front, on which SDK dialogs are shown.
 */
public class SqAtyRef {

    private static final SqAtyRef INSTANCE = new SqAtyRef();

    /**
     * The reference itself is never null. An empty one means no activity, so getActivity returns
     * null.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private boolean mFollowing;

    public static SqAtyRef getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /**
     * Package-private. SQContextWrapper.init passes its activity here, and that activity becomes
     * current before any callback fires.
     */
    void init(Activity activity) {
        mActivity = new WeakReference<>(activity);
        init(activity.getApplication());
    }

    /**
     * Follows the activities from the application's start.
     */
    public void init(Application application) {
        // The flag keeps the callbacks from being registered more than once.
        if (!mFollowing) {
            mFollowing = true;
            application.registerActivityLifecycleCallbacks(mCallbacks);
        }
    }

    /**
     * Shows the dialog on the current activity, tagged with its simple class name.
     */
    public void showDialogFragment(DialogFragment dialog) {
        // The tag is the simple class name, so two dialogs of one class get the same tag.
        showDialogFragment(dialog, dialog.getClass().getSimpleName());
    }

    public void showDialogFragment(DialogFragment dialog, String tag) {
        Activity activity = getActivity();
        if (activity == null) {
            SqLogUtil.w("无当前Activity, 无法显示" + tag);
            return;
        }
        showDialogFragment(activity, dialog, tag);
    }

    public static void showDialogFragment(Activity activity, DialogFragment dialog, String tag) {
        if (activity.isFinishing()) {
            SqLogUtil.w("Activity已结束, 无法显示" + tag);
            return;
        }
        // The activity must still be able to commit fragment transactions, because
        // DialogFragment.show commits without allowing state loss.
        dialog.show(activity.getFragmentManager(), tag);
    }

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The check stops a destroyed older activity from clearing a newer one that its own
            // create or resume already set.
            if (mActivity.get() == activity) {
                mActivity = new WeakReference<>(null);
            }
        }
    };
}
