/*
 * Shows a bar at the top of the current activity with the last user's uid and a seconds count,
 * plus a switch-account link. It tells the callback when the count runs out or when the link is
 * tapped. startCountDown builds the bar and posts mTick on a main-looper handler, and mTick posts
 * itself again each second until mSecondsLeft reaches zero. The bar is not detached when the count
 * ends; only remove detaches it and cancels pending ticks.
 */
package com.privoza.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqAtyRef;

/**
 * The "logging in as … / switch account" bar over the current activity, counting down before the auto-login.
 */
public class AutoLoginViewManager {

    private static final String TAG = "【AutoLoginView】";
    private static final int COUNT_DOWN_SECONDS = 3;

    public interface AutoLoginViewCallback {
        void onCountDownFinished();

        void onChangeAccountClick();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoLoginViewCallback mCallback;
    private LinearLayout mView;
    private TextView mTipView;
    /**
     * Seconds still to show. mTick shows the value, then decrements it, so from 3 the bar reads 3,
     * 2, 1 one second apart and the callback fires on the fourth tick, about three seconds after
     * the start.
     */
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Checked before mTipView is touched, so when no bar was built (count set to 0) the
            // tick never reads a null or stale text view.
            if (mSecondsLeft <= 0) {
                SqLogUtil.d(TAG + "倒计时结束");
                if (mCallback != null) {
                    mCallback.onCountDownFinished();
                }
                return;
            }
            // With no last user the tip shows an empty uid.
            UserInfo user = UserInfoManager.getInstance().getLastLoginUser();
            mTipView.setText(mTipView.getContext().getString(R.string.sy37_auto_login_tip,
                    user == null ? "" : user.uid, mSecondsLeft));
            mSecondsLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    public void setCallback(AutoLoginViewCallback callback) {
        mCallback = callback;
    }

    /** Shows the bar and counts down again; with no activity to show it on, the countdown ends at once. */
    public void startCountDown() {
        // Cancels any countdown already running, so a restart does not leave two ticks chained on
        // the handler.
        remove();
        mSecondsLeft = COUNT_DOWN_SECONDS;
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            SqLogUtil.w(TAG + "无效Activity, 直接登录");
            mSecondsLeft = 0;
        } else {
            mView = new LinearLayout(activity);
            mView.setBackgroundColor(Color.parseColor("#CC212121"));
            mView.setGravity(Gravity.CENTER_VERTICAL);
            mView.setPadding(24, 12, 24, 12);
            mTipView = new TextView(activity);
            mTipView.setTextColor(Color.WHITE);
            mView.addView(mTipView);
            TextView changeView = new TextView(activity);
            changeView.setText(R.string.sy37_auto_login_change);
            changeView.setTextColor(Color.parseColor("#64B5F6"));
            changeView.setPadding(32, 0, 0, 0);
            changeView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onChangeAccountClick();
                }
            });
            mView.addView(changeView);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        // Posted rather than run directly, so even the no-activity case reports the end later on
        // the main looper, after this method has returned.
        mHandler.post(mTick);
    }

    public void remove() {
        // Without this, a pending tick would keep updating the text and finally fire
        // onCountDownFinished after the bar is gone.
        mHandler.removeCallbacks(mTick);
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }
}
