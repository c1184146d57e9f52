/*
 * Starts third-party touch collection once a user is logged in and reports the collected values as
 * an analytics event. The constructor checks whether the TTAction class is present and disables
 * everything if it is not. init only subscribes to the current-user LiveData. The observer waits
 * for a non-null user while an activity is available, then unsubscribes itself and runs the
 * private init, which also requires the touch switch in SqTouchConfigBean.
 */
package com.cyrelia.touch;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.touch.CollectCallback;
import com.sq.touch.TTAction;
import com.cyrelia.common.data.bean.SqTouchConfigBean;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqAtyRef;

import java.util.Map;

/**
 * description: 第三方按压上报
 */
public class TouchReporter {

    private static final String TAG = "【TouchReporter】";

    private static volatile TouchReporter sInstance;

    public static TouchReporter getInstance() {
        if (sInstance == null) {
            synchronized (TouchReporter.class) {
                if (sInstance == null) {
                    sInstance = new TouchReporter();
                }
            }
        }
        return sInstance;
    }

    private boolean mEnable = false;

    private TouchReporter() {
        try {
            // Loading the class by name probes for the optional module without touching its API,
            // so a build without it logs once and keeps mEnable false instead of failing.
            Class.forName("com.sq.touch.TTAction");
            mEnable = true;
        } catch (Throwable t) {
            SqLogUtil.e(TAG + "SDK不包含按压模块, 不支持按压功能");
        }
    }

    public void init() {
        if (!mEnable) {
            return;
        }
        // observeForever is not tied to a lifecycle, so the observer stays until it removes
        // itself; LiveData also requires this call to be made on the main thread.
        UserInfoManager.getInstance().getCurrentUserLiveData().observeForever(mLoginObserver);
    }

    private final Observer<UserInfo> mLoginObserver = new Observer<UserInfo>() {
        @Override
        public void onChanged(UserInfo userInfo) {
            if (userInfo == null) {
                return;
            }
            // With no current activity the observer stays registered and tries again on the next
            // user change.
            if (SqAtyRef.getInstance().getActivity() == null) {
                return;
            }
            //已登录, 移除监听, 初始化按压上报
            UserInfoManager.getInstance().getCurrentUserLiveData().removeObserver(mLoginObserver);
            init(SqAtyRef.getInstance().getActivity());
        }
    };

    private void init(Context context) {
        if (!mEnable) {
            return;
        }
        if (!SqTouchConfigBean.getInstance().isTouch()) {
            return;
        }
        SqLogUtil.d(TAG + "初始化按压");
        // The supplier reads the current user on every call, so it returns null after logout
        // rather than a uid captured at init.
        TTAction.getInstance().setGetUserInterface(() -> {
            UserInfo user = UserInfoManager.getInstance().getCurrentUser();
            return user != null ? user.uid : null;
        });
        TTAction.getInstance().initCollect(context, new CollectCallback() {
            @Override
            public void onSuccess(Map map) {
                try {
                    EventReporter.getInstance().report("touch_information_37_sea", map);
                } catch (Exception e) {
                    SqLogUtil.e(TAG + "按压数值上报异常");
                }
            }

            @Override
            public void onFail() {
                SqLogUtil.e(TAG + "按压初始化失败");
            }
        });
    }
}
