/*
 * Asks the server to send a verification code and reports the outcome through a two-method
 * callback. sendCode posts the scene, bind type and target to the send-code URL. A success
 * response calls onSuccess. A server error and a request error both log the code and message, then
 * pass only the message to onFail, so the caller cannot tell the two failures apart.
 */
package com.privoza.login.self;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;

import org.json.JSONObject;

/**
 * Has the server send a verification code to an email or phone number.
 */
public class VerificationCodeManager {

    private static final String TAG = "【VerifyCode】";

    /**
     * Each of the three HTTP outcomes in sendCode maps to exactly one of these two methods.
     */
    public interface VerificationCodeCallback {
        void onSuccess();

        void onFail(String msg);
    }

    /** scene: SCENE_BIND or SCENE_UNBIND, bindType: BINDTYPE_EMAIL or BINDTYPE_PHONE (PlatformConstants.SafetyBind). */
    public void sendCode(String scene, int bindType, String target, VerificationCodeCallback callback) {
        // Only scene and type are logged here; the target address is not.
        SqLogUtil.d(TAG + "发送验证码, scene=" + scene + ", type=" + bindType);
        SqRequest.of(UrlSqPlatform.URL_USER_SEND_CODE)
                .addParam("scene", scene)
                .addParam("bind_type", bindType)
                .addParam("target", target)
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The response body is ignored; only the fact of success is passed on.
                        callback.onSuccess();
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        SqLogUtil.e(TAG + wrapStr(code, msg));
                        callback.onFail(msg);
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        // Same handling as a server error: the VolleyError itself is dropped and
                        // only msg reaches the caller.
                        SqLogUtil.e(TAG + wrapStr(code, msg));
                        callback.onFail(msg);
                    }
                });
    }
}
