/*
 * Runs a repeating check on the UI thread every five minutes while a user is logged in. Each check
 * calls SqSdkPayManager.checkOrder and posts the next check. Once nobody is logged in, the chain
 * stops and sStarted is cleared. sStarted keeps a second start from posting a parallel chain.
 */
package com.cyrelia.iap;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;

import java.util.concurrent.TimeUnit;

/**
 * While a user is logged in, looks for unfinished purchases every few minutes. Starting it again
 * while it runs does nothing.
 */
public class TimedReplenishment {

    private static final String TAG = "【IAP Timed】";
    private static final long PERIOD = TimeUnit.MINUTES.toMillis(5);

    private static boolean sStarted;

    public static void startPeriodicWork() {
        if (!sStarted) {
            sStarted = true;
            // The first check comes a full period after start, not at once.
            ThreadHelper.getInstance().postUiThreadDelayed(TimedReplenishment::check, PERIOD);
        }
    }

    private static void check() {
        if (!UserInfoManager.getInstance().isLogin()) {
            SqLogUtil.d(TAG + "未登录, 停止定时补单");
            // Reset so that a later start, after a new login, can begin a fresh chain.
            sStarted = false;
            return;
        }
        SqLogUtil.d(TAG + "定时补单");
        SqSdkPayManager.getInstance().checkOrder(SQContextWrapper.getApplicationContext(), null);
        ThreadHelper.getInstance().postUiThreadDelayed(TimedReplenishment::check, PERIOD);
    }
}
