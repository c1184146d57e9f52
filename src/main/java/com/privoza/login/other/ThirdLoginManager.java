/*
 * Wraps one third-party sign-in provider, fixed per instance, and turns the token it yields into a
 * session on the game's own server. The constructor builds a provider, wraps it in ThirdLoginEx
 * and initialises it, and every public flow then drives that one wrapper. Login, account switch
 * and auto-login all hand a provider token to oauthLogin, which exchanges it through
 * OAuthLoginHelper, stores the user in UserInfoManager and reports a register or login event
 * before telling the listener. Bind and unbind instead run an account switch and send its token to
 * SqLoginHttpUtil. Activity results reach the provider only through onActivityResult.
 */
package com.privoza.login.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.data.bean.SqThirdLoginPassBean;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.net.error.RequestException;
import com.cyrelia.common.net.sq.ServerState;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.cyrelia.login.base.FakeLogin;
import com.cyrelia.login.base.ILogin;
import com.cyrelia.login.base.LoginInfoCache;
import com.cyrelia.login.base.ThirdLoginEx;
import com.cyrelia.login.facebook.FacebookLogin;
import com.cyrelia.login.google.GooglePlayLogin;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.cyrelia.plugin.PluginManager;
import com.privoza.login.SqLoginHttpUtil;
import com.privoza.login.base.IBindListener;
import com.privoza.login.base.ILoginListener;
import com.privoza.login.base.IUnBindListener;

public class ThirdLoginManager {

    private static final String TAG = "【Login M】";

    /**
     * Fixed for the life of the instance; it picks the provider, labels every error and log line,
     * and names the type in bind and unbind calls.
     */
    private final LoginType mLoginType;
    /**
     * Shared by every flow, so login, switch, bind, unbind and auto-login all act on the same
     * provider instance.
     */
    private final ThirdLoginEx mLogin;

    /**
     * The provider is created and initialised here, before any flow can run, so each later call
     * can use mLogin without a null check.
     */
    public ThirdLoginManager(Context context, LoginType loginType) {
        mLoginType = loginType;
        mLogin = new ThirdLoginEx(mLoginType, createLogin(loginType));
        mLogin.init(context);
    }

    /**
     * Returns a provider for every path: Google and Facebook are built in, any other type is
     * looked up as a plugin, and a missing plugin or any Throwable during creation falls back to
     * FakeLogin, so the result is never null.
     */
    private ILogin createLogin(LoginType loginType) {
        ILogin login = null;
        try {
            if (LoginType.GOOGLE.equals(loginType)) {
                login = new GooglePlayLogin();
            } else if (LoginType.FACEBOOK.equals(loginType)) {
                login = new FacebookLogin();
            } else {
                // The plugin is looked up by the type's name string, so a plugin must be
                // registered under exactly that name.
                login = PluginManager.getInstance().getPlugin(ILogin.class, loginType.name);

                if (login == null) {
                    SqLogUtil.e(TAG + "插件不支持登录类型 " + loginType.name);
                    // The missing plugin is reported as a caught exception but not thrown, so
                    // construction still succeeds with a FakeLogin.
                    BuglessAction.reportCatchException(new UnsupportedOperationException("插件不支持登录类型"), loginType.name, BuglessActionType.DEV_CATCH);
                    login = new FakeLogin(loginType);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable covers errors as well as exceptions; this path only logs a
            // warning and sends no report.
            SqLogUtil.w(TAG + "创建实例异常, 使用FakeLogin替代" + loginType);
            login = new FakeLogin(loginType);
        }
        return login;
    }

    public void login(Activity activity, final LoginContext ctx, ILoginListener loginListener) {
        SqLogUtil.d(TAG + mLoginType + "登录");

        // All outcomes below go through this wrapper, and the attempt is reported before either
        // path runs.
        final ILoginListener.ReportLoginListener reportListener = new ILoginListener.ReportLoginListener(loginListener);
        reportListener.reportInvoke(ctx);

        // When pass-through is enabled for this type and a cached token exists, the provider's own
        // sign-in is skipped and the cached token goes straight to the server exchange; with no
        // cached token the normal flow runs.
        if (SqThirdLoginPassBean.getInstance().isEnable(mLoginType)) {
            LoginInfoCache cacheToken = mLogin.getCacheToken();
            if (cacheToken != null) {
                SqLogUtil.i(TAG + mLoginType + "登录降级, 使用本地token登录");
                oauthLogin(ctx, cacheToken.token, reportListener);
                // Returning here keeps the provider sign-in from also starting, which would give
                // the listener a second result.
                return;
            }
        }

        // Success hands the provider token to the server exchange; cancel and error end the
        // attempt, and an error keeps the provider's own code and message.
        mLogin.login(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String loginName, String userID, String token) {
                oauthLogin(ctx, token, reportListener);
            }

            @Override
            public void onCancel(String loginName) {
                reportListener.onFail(ctx, mLoginType, new SqLoginError(SqLoginError.CANCEL, "cancel"));
            }

            @Override
            public void onError(String loginName, int errorCode, String errorMsg) {
                reportListener.onFail(ctx, mLoginType, new SqLoginError(SqLoginError.ERROR_THIRD, errorMsg, errorCode, errorMsg));
            }
        });
    }

    /**
     * Same shape as login, including the cached-token shortcut, but asks the provider to switch
     * account instead of signing in.
     */
    public void changeAccount(Activity activity, final LoginContext ctx, ILoginListener loginListener) {
        SqLogUtil.d(TAG + mLoginType + "切换账号");

        final ILoginListener.ReportLoginListener reportListener = new ILoginListener.ReportLoginListener(loginListener);
        reportListener.reportInvoke(ctx);

        if (SqThirdLoginPassBean.getInstance().isEnable(mLoginType)) {
            LoginInfoCache cacheToken = mLogin.getCacheToken();
            if (cacheToken != null) {
                SqLogUtil.i(TAG + mLoginType + "登录降级, 使用本地token切换账号");
                oauthLogin(ctx, cacheToken.token, reportListener);
                return;
            }
        }

        mLogin.changeAccount(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String loginName, String userID, String token) {
                oauthLogin(ctx, token, reportListener);
            }

            @Override
            public void onCancel(String loginName) {
                reportListener.onFail(ctx, mLoginType, new SqLoginError(SqLoginError.CANCEL, "cancel"));
            }

            @Override
            public void onError(String loginName, int errorCode, String errorMsg) {
                reportListener.onFail(ctx, mLoginType, new SqLoginError(SqLoginError.ERROR_THIRD, errorMsg, errorCode, errorMsg));
            }
        });
    }

    /**
     * Shared end step of login, changeAccount and autoLogin; each passes its ReportLoginListener,
     * so every server outcome is reported once through it.
     */
    private void oauthLogin(final LoginContext ctx, String thirdToken, final ILoginListener loginListener) {
        OAuthLoginHelper.oauthLogin(mLoginType, thirdToken, new SqHttpCallback<OAuthLoginHelper.OAuthData>() {
            @Override
            public void onSuccess(OAuthLoginHelper.OAuthData data) {
                // The numeric uid becomes a decimal string, for example 12345 gives "12345", and
                // the server token becomes the session token.
                UserInfo.ThirdUserInfo userInfo = new UserInfo.ThirdUserInfo(mLoginType, String.valueOf(data.uid), data.token);
                userInfo.nickname = data.nickname;
                userInfo.avatar = data.avatar;

                // Stored before the events and the listener run, so the listener already sees the
                // new user as logged in.
                UserInfoManager.getInstance().setLoginUser(userInfo);

                // The server's firstLogin flag picks the event: true reports a registration, false
                // a login, and the same flag is passed on to the listener.
                if (data.firstLogin) {
                    MediaReporter.getInstance().reportRegister();
                } else {
                    MediaReporter.getInstance().reportLogin();
                }

                loginListener.onSuccess(ctx, userInfo, data.firstLogin);
            }

            @Override
            public void onSeverError(int state, String msg) {
                // A banned account is a normal outcome and is not sent to BuglessAction; any other
                // server state is reported with state and message combined by wrapStr.
                if (ServerState.isAccountBanned(state)) {
                    SqLogUtil.e(TAG + mLoginType + "账号被封禁, state=" + state);
                    loginListener.onFail(ctx, mLoginType, SqLoginError.httpRespError(SqLoginError.ACCOUNT_BANNED, state, msg));
                } else {
                    BuglessAction.reportCatchException(new RequestException(), wrapStr(state, msg), BuglessActionType.LOGIN);
                    loginListener.onFail(ctx, mLoginType, SqLoginError.httpRespError(SqLoginError.API_RESP_ERROR, state, msg));
                }
            }

            @Override
            public void onRequestError(int resultCode, String errorStr, VolleyError error) {
                // Transport failures report the VolleyError itself and map to API_REQ_ERROR rather
                // than API_RESP_ERROR.
                BuglessAction.reportCatchException(error, errorStr, BuglessActionType.LOGIN);
                loginListener.onFail(ctx, mLoginType, SqLoginError.httpReqError(SqLoginError.API_REQ_ERROR, error));
            }
        });
    }


    /**
     * Runs the provider's account switch so the user can pick the account to bind, then sends its
     * token and the type name to the bind endpoint; there is no cached-token shortcut and no
     * reportInvoke here.
     */
    public void loginAndBind(Activity activity, final IBindListener bindListener) {
        SqLogUtil.d(TAG + mLoginType + "账号绑定");

        mLogin.changeAccount(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String loginName, String userID, String token) {
                SqLogUtil.i(TAG + mLoginType + "切换账号成功, 准备绑定, userId=" + userID);
                // Bind is only called after the switch succeeds, so a cancelled or failed switch
                // never reaches the server.
                SqLoginHttpUtil.bind(mLoginType.name, token, new SqHttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        SqLogUtil.i(TAG + mLoginType + "绑定回调成功");
                        bindListener.onSuccess();
                    }

                    @Override
                    public void onSeverError(int state, String msg) {
                        SqLogUtil.e(TAG + mLoginType + "绑定回调失败：" + msg);
                        bindListener.onFail(SqError.serverError(SqLoginError.API_RESP_ERROR, state, msg));
                    }

                    @Override
                    public void onRequestError(int resultCode, String errorStr, VolleyError error) {
                        SqLogUtil.e(TAG + mLoginType + "绑定接口失败：" + errorStr);
                        bindListener.onFail(SqError.httpError(SqLoginError.API_REQ_ERROR, error));
                    }
                });
            }

            @Override
            public void onError(String loginName, int errorCode, String errorMsg) {
                SqLogUtil.e(TAG + mLoginType + "切换账号失败：" + errorMsg);
                bindListener.onFail(new SqError(SqLoginError.ERROR_THIRD, errorMsg, errorCode, errorMsg));
            }

            @Override
            public void onCancel(String loginName) {
                SqLogUtil.e(TAG + mLoginType + "切换账号过程取消了登录");
                bindListener.onFail(new SqError(SqLoginError.CANCEL, "cancel"));
            }
        });
    }

    /**
     * The activity comes from SqAtyRef rather than the caller, and a fresh provider token from an
     * account switch is needed before the server can unbind.
     */
    public void unBind(final IUnBindListener unBindListener) {
        SqLogUtil.d(TAG + mLoginType + "进行解绑");

        Activity activity = SqAtyRef.getInstance().getActivity();
        // With no live activity the unbind fails at once.
        if (activity == null || activity.isFinishing()) {
            SqLogUtil.e(TAG + "无效Activity, 无法解绑: " + mLoginType);
            unBindListener.onFail(new SqError(SqLoginError.ERROR_OTHER, "invalid activity"));
            return;
        }
        mLogin.changeAccount(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String loginName, String userID, String token) {
                SqLogUtil.d(TAG + mLoginType + "调用解绑接口");
                // The token from the switch goes with the type name to the unbind endpoint;
                // success and both failure kinds each end in exactly one listener call.
                SqLoginHttpUtil.unBind(mLoginType.name, token, new SqHttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        SqLogUtil.i(TAG + mLoginType + "解绑成功");
                        unBindListener.onSuccess();
                    }

                    @Override
                    public void onSeverError(int state, String msg) {
                        SqLogUtil.e(TAG + mLoginType + "解绑失败, " + msg);
                        unBindListener.onFail(SqError.serverError(SqLoginError.API_RESP_ERROR, state, msg));
                    }

                    @Override
                    public void onRequestError(int resultCode, String errorStr, VolleyError error) {
                        unBindListener.onFail(SqError.httpError(SqLoginError.API_REQ_ERROR, error));
                    }
                });
            }

            @Override
            public void onError(String loginName, int errorCode, String errorMsg) {
                SqLogUtil.e(TAG + mLoginType + "切换账号失败：" + errorMsg);
                unBindListener.onFail(new SqError(SqLoginError.ERROR_THIRD, errorMsg, errorCode, errorMsg));
            }

            @Override
            public void onCancel(String loginName) {
                SqLogUtil.e(TAG + mLoginType + "切换账号过程取消了登录");
                unBindListener.onFail(new SqError(SqLoginError.CANCEL, "cancel"));
            }
        });
    }

    /**
     * Needs no activity: the provider is asked for a token without its sign-in screen, and there
     * is no cached-token shortcut here.
     */
    public void autoLogin(final LoginContext ctx, ILoginListener loginListener) {
        SqLogUtil.d(TAG + mLoginType + "自动登录");

        final ILoginListener.ReportLoginListener reportListener = new ILoginListener.ReportLoginListener(loginListener);
        reportListener.reportInvoke(ctx);
        // On success the token goes through the same server exchange as a manual login; on failure
        // the attempt ends with ERROR_THIRD_TOKEN.
        mLogin.getToken((loginName, success, userId, token) -> {
            if (success) {
                oauthLogin(ctx, token, reportListener);
            } else {
                SqLogUtil.e(TAG + mLoginType + "获取token失败, 无法自动登录");
                reportListener.onFail(ctx, mLoginType, new SqLoginError(SqLoginError.ERROR_THIRD_TOKEN, "invalid token"));
            }
        });
    }

    /**
     * Passes every result on unfiltered; the provider decides which request codes belong to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLogin.onActivityResult(requestCode, resultCode, data);
    }
}
