/*
 * Sends account-changing requests for the logged-in user and reports each through a two-method
 * SimpleAccountCallback. Every public method builds a SqRequest and hands it to post. post maps
 * the HTTP callback's success, server error and request error onto that callback.
 */
package com.privoza.login.self;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.user.UserInfo;

import org.json.JSONObject;

/**
 * The logged-in user's account: its email or phone (checked by a sent code), its own name and password.
 */
public class SelfAccountManager {

    private static final String TAG = "【SelfAccount】";

    public interface SimpleAccountCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    /** Links the email or phone number (bindType of PlatformConstants.SafetyBind) that the code was sent to. */
    public void safetyBind(int bindType, String target, String code, SimpleAccountCallback callback) {
        post(SqRequest.of(UrlSqPlatform.URL_USER_SAFETY_BIND)
                .addParam("bind_type", bindType)
                .addParam("target", target)
                .addParam("code", code), callback);
    }

    /**
     * Takes the same arguments as safetyBind: the bind type, the address or number, and the code
     * sent to it.
     */
    public void safetyUnbind(int bindType, String target, String code, SimpleAccountCallback callback) {
        post(SqRequest.of(UrlSqPlatform.URL_USER_SAFETY_UNBIND)
                .addParam("bind_type", bindType)
                .addParam("target", target)
                .addParam("code", code), callback);
    }

    /** Gives a guest or third-party user an account name and password of its own. */
    public void completeInfo(UserInfo user, String account, String pwd, SimpleAccountCallback callback) {
        // The user's uid and token are sent explicitly, so the account completed is the one passed
        // in.
        post(SqRequest.of(UrlSqPlatform.URL_USER_COMPLETE_INFO)
                .addParam("uid", user.uid)
                .addParam("token", user.token)
                .addParam("uname", account)
                .addParam("pwd", pwd), callback);
    }

    public void resetPassword(String oldPwd, String newPwd, SimpleAccountCallback callback) {
        post(SqRequest.of(UrlSqPlatform.URL_USER_RESET_PWD)
                .addParam("old_pwd", oldPwd)
                .addParam("new_pwd", newPwd), callback);
    }

    private static void post(SqRequest request, SimpleAccountCallback callback) {
        request.post(new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The answer's data is dropped; only success counts.
                callback.onSuccess();
            }

            @Override
            public void onSeverError(int code, String msg) {
                // A server error and a failed request are both logged and both reach onFailed with
                // their code and message.
                SqLogUtil.e(TAG + wrapStr(code, msg));
                callback.onFailed(code, msg);
            }

            @Override
            public void onRequestError(int code, String msg, VolleyError error) {
                SqLogUtil.e(TAG + wrapStr(code, msg));
                callback.onFailed(code, msg);
            }
        });
    }
}
