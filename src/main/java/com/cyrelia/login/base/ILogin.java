/*
 * Contract that each platform login implements (init, login, token check, logout and activity
 * results), together with its error codes and callback interfaces. Each callback interface has a
 * UI wrapper that forwards calls to the wrapped callback on the main thread. A wrapper calls
 * straight through when it is already on the main looper and otherwise posts the call through
 * ThreadHelper. A wrapper drops every call when the wrapped callback is null. Results come back
 * only through callbacks, possibly after the method has returned.
 */
package com.cyrelia.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sq.sdk.tool.util.ThreadHelper;

public interface ILogin {

    /**
     * Log prefix shared by implementations; FakeLogin puts it before its messages.
     */
    String TAG = "【Login】";

    /**
     * 初始化平台sdk
     */
    void init(Context ctx);

    /**
     * 登录, 如果该平台SDK允许无感知登录, 则应作此处理
     */
    void login(Activity activity, LoginCallback callback);

    /**
     * 获取第三方平台本地AccessTokem
     * 该接口不调用登录, 获取有返回, 返回无效则明sdk未经登录, 需调用登录
     */
    void checkAccessToken(AccessTokenCallback callback);

    /**
     * 退出登录
     */
    void logout(LogoutCallback callback);

    /**
     * Platform name, used as pName in callbacks and in log lines; ThirdLoginEx reads it once at
     * construction.
     */
    String getName();

    /**
     * ThirdLoginEx passes Activity results straight through to this method.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /* 错误码 */
    interface LoginErrorCode {
        /**
         * All codes are negative values in the -37xx range; FakeLogin uses UNSUPPORTED for every
         * login.
         */
        int UNKNOWN = -3710;  /* 未知错误 */
        int INVALID_PARAM = -3712;  /* 参数错误 */
        int UNSUPPORTED = -3711;  /* 环境不支持 */
        int NULL_ACCOUNT = -3721;  /* 本地无账号 */
        int AUTH_FAILED = -3722;  /* 授权失败 */
        int TOKEN_FAILED = -3723;  /* 获取token失败 */
        int API_ERROR = -3720;  /* API异常 */
    }


    /* 回调 */
    interface AccessTokenCallback {
        void onResult(String pName, boolean isValid, String uid, String token);
    }

    /**
     * Wraps an AccessTokenCallback so onResult runs on the main thread; a null inner callback
     * turns every call into a no-op.
     */
    class UIAccessTokenCallbackWrapper implements AccessTokenCallback {
        final AccessTokenCallback mCallback;

        public UIAccessTokenCallbackWrapper(AccessTokenCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onResult(final String pName, final boolean isValid, final String uid, final String token) {
            if (mCallback != null) {
                // On the main thread the call is synchronous, so the result arrives before
                // onResult returns; otherwise it arrives later, from the posted task.
                if (isMainThread()) {
                    mCallback.onResult(pName, isValid, uid, token);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> mCallback.onResult(pName, isValid, uid, token));
                }
            }
        }

        private boolean isMainThread() {
            // True only when the calling thread's Looper is the main Looper; a thread without a
            // Looper gets null and so counts as off the main thread.
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }

    interface LoginCallback {
        /**
         * 登录成功回调
         * 只有在此回调返回才表示登录成功, 其他回调一律表示失败
         *
         * @param pName  平台名称
         * @param uid    用户id
         * @param token  认证token
         */
        void onSuccess(String pName, String uid, String token);

        void onCancel(String pName);

        void onError(String pName, int code, String msg);
    }

    /**
     * Applies the same main-thread forwarding as UIAccessTokenCallbackWrapper to each of the three
     * login outcomes.
     */
    class UILoginCallbackWrapper implements LoginCallback {

        final LoginCallback mCallback;

        public UILoginCallbackWrapper(LoginCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(final String pName, final String uid, final String token) {
            if (mCallback != null) {
                if (isMainThread()) {
                    mCallback.onSuccess(pName, uid, token);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> mCallback.onSuccess(pName, uid, token));
                }
            }
        }

        @Override
        public void onCancel(final String pName) {
            if (mCallback != null) {
                if (isMainThread()) {
                    mCallback.onCancel(pName);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> mCallback.onCancel(pName));
                }
            }
        }

        @Override
        public void onError(final String pName, final int code, final String msg) {
            if (mCallback != null) {
                if (isMainThread()) {
                    mCallback.onError(pName, code, msg);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> mCallback.onError(pName, code, msg));
                }
            }
        }

        private boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }

    interface LogoutCallback {
        void onSuccess(String pName);

        void onError(String pName, String msg);
    }

    /**
     * Applies the same main-thread forwarding to logout results; FakeLogin reports its logout
     * failure through this wrapper.
     */
    class UILogoutCallbackWrapper implements LogoutCallback {

        final LogoutCallback mCallback;

        public UILogoutCallbackWrapper(LogoutCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(final String pName) {
            if (mCallback != null) {
                if (isMainThread()) {
                    mCallback.onSuccess(pName);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> mCallback.onSuccess(pName));
                }
            }
        }

        @Override
        public void onError(final String pName, final String msg) {
            if (mCallback != null) {
                if (isMainThread()) {
                    mCallback.onError(pName, msg);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> mCallback.onError(pName, msg));
                }
            }
        }

        private boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }
}
