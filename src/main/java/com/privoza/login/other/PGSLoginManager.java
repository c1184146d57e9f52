/*
 * Drives Play Games sign-in through PlayGamesClient, then turns its token into an SDK request.
 * login trades the token through OAuthLoginHelper. On success it stores the user and guest limit
 * in UserInfoManager, reports the register or login and tells the listener. Every failure path of
 * login reaches listener.onFail with a SqLoginError. checkBindAndBindPGS signs in the same way but
 * sends the token to the bind request, and its results are only logged.
 */
package com.privoza.login.other;

import android.app.Activity;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.net.sq.ServerState;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.cyrelia.login.base.ILogin;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.privoza.login.SqLoginHttpUtil;
import com.privoza.login.base.ILoginListener;

import signin.PlayGamesClient;

/**
 * Google Play Games: logs in the SDK account linked to the device's player, and links the player to a user who
 * logged in another way.
 */
public class PGSLoginManager {

    private static final String TAG = "【Login PGS】";

    /**
     * The client is set up once with the application context, so the manager can be built before
     * any activity exists.
     */
    private final PlayGamesClient mClient = new PlayGamesClient();

    public PGSLoginManager() {
        mClient.init(SQContextWrapper.getApplicationContext());
    }

    public boolean isEnable() {
        return PlayGamesClient.isAvailable();
    }

    /** Fails with ERROR_PGS_UNBIND when no account is linked to the player. */
    public void login(Activity activity, LoginContext ctx, ILoginListener listener) {
        // Marked before the sign-in starts, so the context records the try even when the sign-in
        // fails or is cancelled.
        ctx.setHasTryPgs(true);
        mClient.login(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String pName, String uid, String token) {
                OAuthLoginHelper.oauthLogin(LoginType.PGS, token, new SqHttpCallback<OAuthLoginHelper.OAuthData>() {
                    @Override
                    public void onSuccess(OAuthLoginHelper.OAuthData data) {
                        // The server answers with an empty uid when no account is linked to the
                        // player; this comes back as ERROR_PGS_UNBIND instead of a logged-in user.
                        if (TextUtils.isEmpty(data.uid)) {
                            listener.onFail(ctx, LoginType.PGS, new SqLoginError(SqLoginError.ERROR_PGS_UNBIND, "pgs unbound"));
                            return;
                        }
                        // The user's kind comes from bind_type, the account the player is linked
                        // to, not from PGS itself.
                        UserInfo.PgsUserInfo user = new UserInfo.PgsUserInfo(data.uid, data.token, LoginType.get(data.bindType));
                        // The guest limit is set before the user, so it is in place when the user
                        // becomes the logged-in one.
                        UserInfoManager.getInstance().setGuestLimitType(data.guestLimit);
                        UserInfoManager.getInstance().setLoginUser(user);
                        // first_login decides both the media report and the register flag passed
                        // to the listener.
                        if (data.firstLogin) {
                            MediaReporter.getInstance().reportRegister();
                        } else {
                            MediaReporter.getInstance().reportLogin();
                        }
                        listener.onSuccess(ctx, user, data.firstLogin);
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        // A banned account gets its own error code; any other server state is
                        // API_RESP_ERROR. Both carry the server's code and message.
                        int error = ServerState.isAccountBanned(code) ? SqLoginError.ACCOUNT_BANNED : SqLoginError.API_RESP_ERROR;
                        listener.onFail(ctx, LoginType.PGS, SqLoginError.httpRespError(error, code, msg));
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        listener.onFail(ctx, LoginType.PGS, SqLoginError.httpReqError(SqLoginError.API_REQ_ERROR, error));
                    }
                });
            }

            @Override
            public void onCancel(String pName) {
                // A cancel is CANCEL, for which LoginTipHelper shows no toast.
                listener.onFail(ctx, LoginType.PGS, new SqLoginError(SqLoginError.CANCEL, "cancel"));
            }

            @Override
            public void onError(String pName, int code, String msg) {
                listener.onFail(ctx, LoginType.PGS, new SqLoginError(SqLoginError.ERROR_THIRD, msg, code, msg));
            }
        });
    }

    /** Links the device's player to the user; a player linked elsewhere is refused by the server. */
    public void checkBindAndBindPGS(UserInfo userInfo) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        // Without a live activity the sign-in cannot be shown, so nothing is linked and nothing is
        // logged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mClient.login(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String pName, String uid, String token) {
                SqLoginHttpUtil.bind(LoginType.PGS.name, token, new SqHttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        SqLogUtil.i(TAG + "PGS绑定成功, " + userInfo);
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        // A refused link, such as a player already linked to another account, is
                        // only logged; the user stays logged in.
                        SqLogUtil.w(TAG + "PGS未绑定, " + wrapStr(code, msg));
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.w(TAG + "PGS绑定请求失败, " + msg);
                    }
                });
            }

            @Override
            public void onCancel(String pName) {
                SqLogUtil.w(TAG + "PGS登录取消, 不绑定");
            }

            @Override
            public void onError(String pName, int code, String msg) {
                SqLogUtil.w(TAG + "PGS登录失败, 不绑定: " + msg);
            }
        });
    }
}
