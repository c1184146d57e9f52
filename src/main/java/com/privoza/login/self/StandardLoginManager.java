/*
 * Sends the account login, register and token requests, each answered by SelfLoginCallback, and
 * the request that removes the name and password. The three login entry points wrap the caller's
 * listener in ReportLoginListener and report the attempt before sending. tokenLogin is shared with
 * GuestLoginManager and reports nothing itself, so its callers pass a listener they have already
 * wrapped.
 */
package com.privoza.login.self;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.privoza.login.SqLoginHttpUtil;
import com.privoza.login.base.ILoginListener;
import com.privoza.login.base.IUnBindListener;

/**
 * The SDK's own accounts: name and password.
 */
public class StandardLoginManager {

    private static final String TAG = "【Login Standard】";

    public void login(LoginContext ctx, String uname, String pwd, ILoginListener loginListener) {
        SqLogUtil.d(TAG + "账号登录, " + ctx + ", " + uname);
        ILoginListener.ReportLoginListener listener = new ILoginListener.ReportLoginListener(loginListener);
        listener.reportInvoke(ctx);
        SqRequest.of(UrlSqPlatform.URL_LOGIN_ACCOUNT)
                .addParam("uname", uname)
                .addParam("pwd", pwd)
                .post(new SelfLoginCallback(ctx, listener));
    }

    public void register(LoginContext ctx, String uname, String pwd, ILoginListener loginListener) {
        SqLogUtil.d(TAG + "注册账号, " + uname);
        // Marked on the context before the attempt is reported and the request is sent.
        ctx.setRegisterAction(true);
        ILoginListener.ReportLoginListener listener = new ILoginListener.ReportLoginListener(loginListener);
        listener.reportInvoke(ctx);
        SqRequest.of(UrlSqPlatform.URL_LOGIN_REGISTER)
                .addParam("uname", uname)
                .addParam("pwd", pwd)
                .post(new SelfLoginCallback(ctx, listener));
    }

    /** Logs the saved user in again with its token. */
    public void autoLogin(LoginContext ctx, UserInfo userInfo, ILoginListener loginListener) {
        SqLogUtil.d(TAG + "账号自动登录, " + userInfo);
        ILoginListener.ReportLoginListener listener = new ILoginListener.ReportLoginListener(loginListener);
        listener.reportInvoke(ctx);
        tokenLogin(ctx, userInfo, listener);
    }

    /**
     * Package-private and does no reporting; both autoLogin methods pass a ReportLoginListener
     * that has already reported the attempt.
     */
    static void tokenLogin(LoginContext ctx, UserInfo userInfo, ILoginListener listener) {
        SqRequest.of(UrlSqPlatform.URL_LOGIN_TOKEN)
                .addParam("uid", userInfo.uid)
                .addParam("token", userInfo.token)
                .post(new SelfLoginCallback(ctx, listener));
    }

    /** Removes the account name and password from the logged-in user (who logs in another way). */
    public void unBind(IUnBindListener listener) {
        // The token is null: the standard type is removed from the logged-in user without a
        // third-party token.
        SqLoginHttpUtil.unBind(LoginType.STANDARD.name, null, new SqHttpCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                SqLogUtil.i(TAG + "解绑成功");
                listener.onSuccess();
            }

            @Override
            public void onSeverError(int code, String msg) {
                SqLogUtil.e(TAG + "解绑失败, " + msg);
                // Server errors become API_RESP_ERROR with the server's code and message. Failed
                // requests become API_REQ_ERROR carrying the network error.
                listener.onFail(SqError.serverError(SqLoginError.API_RESP_ERROR, code, msg));
            }

            @Override
            public void onRequestError(int code, String msg, VolleyError error) {
                listener.onFail(SqError.httpError(SqLoginError.API_REQ_ERROR, error));
            }
        });
    }
}
