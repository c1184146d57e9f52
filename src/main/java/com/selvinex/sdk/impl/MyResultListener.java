/*
 * Holds one optional callback per kind of result; the game sets them, and the SDK layer fires them
 * through the on... methods, each of which passes its kind's name to one shared helper. The fields
 * are plain references, so setting one again replaces the earlier callback, and setting null
 * silences that kind.
 */
package com.selvinex.sdk.impl;

import com.selvinex.sdk.base.ISDKCallback;
import com.selvinex.sdk.utils.YqLog;

/**
 * The game's result callbacks, one per kind of result; a result with no callback set is logged.
 */
public class MyResultListener {

    private ISDKCallback initResultCallback;
    /**
     * Gets the results that have no dedicated kind, such as shares and feature calls sent through
     * ReturnData.setResult.
     */
    private ISDKCallback defaultCallback;
    private ISDKCallback loginCallback;
    private ISDKCallback logoutCallback;
    private ISDKCallback payResultCallback;
    private ISDKCallback switchAccountCallback;
    private ISDKCallback queryProductsCallback;
    private ISDKCallback realNameResultCallback;

    public void setInitResultCallback(ISDKCallback callback) {
        initResultCallback = callback;
    }

    public void setDefaultCallback(ISDKCallback callback) {
        defaultCallback = callback;
    }

    public void setLoginCallback(ISDKCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(ISDKCallback callback) {
        logoutCallback = callback;
    }

    public void setPayResultCallback(ISDKCallback callback) {
        payResultCallback = callback;
    }

    public void setSwitchAccountCallback(ISDKCallback callback) {
        switchAccountCallback = callback;
    }

    public void setQueryProductsCallback(ISDKCallback callback) {
        queryProductsCallback = callback;
    }

    public void setRealNameResultCallback(ISDKCallback callback) {
        realNameResultCallback = callback;
    }

    public void onInitResult(int code, String msg) {
        call("init", initResultCallback, code, msg);
    }

    /**
     * The default route; ReturnData.setResult always ends here.
     */
    public void onResult(int code, String msg) {
        call("default", defaultCallback, code, msg);
    }

    public void onLoginResult(int code, String msg) {
        call("login", loginCallback, code, msg);
    }

    public void onLogoutResult(int code, String msg) {
        call("logout", logoutCallback, code, msg);
    }

    public void onPayResult(int code, String msg) {
        call("pay", payResultCallback, code, msg);
    }

    public void onSwitchAccountResult(int code, String msg) {
        call("switchAccount", switchAccountCallback, code, msg);
    }

    public void onQueryProductsResult(int code, String msg) {
        call("queryProducts", queryProductsCallback, code, msg);
    }

    /**
     * Logs before the null check, so every result shows in the log whatever the game has set; the
     * callback then runs synchronously on the thread that called on....
     */
    private static void call(String kind, ISDKCallback callback, int code, String msg) {
        YqLog.d("result " + kind + ": " + code + ", " + msg);
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }
}
