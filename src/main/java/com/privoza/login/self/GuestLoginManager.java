/*
 * Logs guests in, either through the guest request or, for a saved guest, through
 * StandardLoginManager.tokenLogin. Both paths wrap the caller's listener in ReportLoginListener
 * and report the attempt before sending.
 */
package com.privoza.login.self;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.login.LoginContext;
import com.privoza.login.base.ILoginListener;

/**
 * Guest accounts: the server keeps one for this device (its "dev" common param).
 */
public class GuestLoginManager {

    private static final String TAG = "【Login Guest】";

    public void login(LoginContext ctx, ILoginListener loginListener) {
        SqLogUtil.d(TAG + "游客登录, " + ctx);
        ILoginListener.ReportLoginListener listener = new ILoginListener.ReportLoginListener(loginListener);
        listener.reportInvoke(ctx);
        // No parameters are added. SelfLoginCallback builds a GuestUserInfo because the context's
        // login type is GUEST.
        SqRequest.of(UrlSqPlatform.URL_LOGIN_GUEST).post(new SelfLoginCallback(ctx, listener));
    }

    /** Logs the saved guest in again with its token. */
    public void autoLogin(LoginContext ctx, UserInfo userInfo, ILoginListener loginListener) {
        SqLogUtil.d(TAG + "游客自动登录, " + userInfo);
        ILoginListener.ReportLoginListener listener = new ILoginListener.ReportLoginListener(loginListener);
        listener.reportInvoke(ctx);
        StandardLoginManager.tokenLogin(ctx, userInfo, listener);
    }
}
