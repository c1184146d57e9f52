/*
 * Handles the answer of the guest, account, register and token login requests started in this
 * package. On success it builds the user from the answer and stores it and the guest limit in
 * UserInfoManager. It then reports the register or login and calls the listener. On failure it
 * maps the server or request error to a SqLoginError for the context's login type.
 */
package com.privoza.login.self;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.net.sq.ServerState;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.privoza.login.base.ILoginListener;

import org.json.JSONObject;

/**
 * The answer of a guest or account login {uid, token, first_login, guest_limit}: keeps the user, reports the
 * register or login, then tells the listener.
 */
class SelfLoginCallback extends SqHttpCallback<JSONObject> {

    private static final String TAG = "【Login Self】";

    private final LoginContext mCtx;
    private final ILoginListener mListener;

    SelfLoginCallback(LoginContext ctx, ILoginListener listener) {
        mCtx = ctx;
        mListener = listener;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // optString gives "" for a missing key, so a reply without uid or token still builds a
        // user, with empty values.
        String uid = data.optString("uid");
        String token = data.optString("token");
        // The user's kind comes from the context, not the answer: GUEST gives a GuestUserInfo, any
        // other type a SelfUserInfo.
        UserInfo user = LoginType.GUEST.equals(mCtx.getLoginType())
                ? new UserInfo.GuestUserInfo(uid, token) : new UserInfo.SelfUserInfo(uid, token);
        // A missing first_login reads as false, and a missing guest_limit as 0.
        boolean register = data.optBoolean("first_login");
        // Set before the user, so the limit is in place when the user becomes the logged-in one.
        UserInfoManager.getInstance().setGuestLimitType(data.optInt("guest_limit"));
        UserInfoManager.getInstance().setLoginUser(user);
        if (register) {
            MediaReporter.getInstance().reportRegister();
        } else {
            MediaReporter.getInstance().reportLogin();
        }
        mListener.onSuccess(mCtx, user, register);
    }

    @Override
    public void onSeverError(int code, String msg) {
        SqLogUtil.e(TAG + mCtx + " state=" + code + ", " + msg);
        if (ServerState.isAccountBanned(code)) {
            mListener.onFail(mCtx, mCtx.getLoginType(), SqLoginError.httpRespError(SqLoginError.ACCOUNT_BANNED, code, msg));
        } else {
            mListener.onFail(mCtx, mCtx.getLoginType(), SqLoginError.httpRespError(SqLoginError.API_RESP_ERROR, code, msg));
        }
    }

    @Override
    public void onRequestError(int code, String msg, VolleyError error) {
        // The request failure is reported to BuglessAction before the listener is told.
        BuglessAction.reportCatchException(error, wrapStr(code, msg), BuglessActionType.LOGIN);
        mListener.onFail(mCtx, mCtx.getLoginType(), SqLoginError.httpReqError(SqLoginError.API_REQ_ERROR, error));
    }
}
