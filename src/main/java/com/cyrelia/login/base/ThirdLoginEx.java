/*
 * Wraps one platform's ILogin with a token cache and error reporting. getToken answers from
 * LoginInfoCache when a valid id and token are stored, asks the platform only otherwise, and saves
 * any valid answer. login saves the token on success and reports failures to BuglessAction, and
 * changeAccount logs out and then logs in again. The platform name is read from ILogin once, at
 * construction.
 */
package com.cyrelia.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 拓展接口
 */
public class ThirdLoginEx {

    private static final String TAG = "【Login】";

    private final ILogin mLogin;
    private final LoginType mPlatform;
    private final String mName;

    public ThirdLoginEx(LoginType type, ILogin login) {
        this.mPlatform = type;
        this.mLogin = login;
        // Read only here, so later changes in getName() do not reach log lines or the cache-hit
        // result.
        this.mName = login.getName();
    }

    public void init(Context ctx) {
        mLogin.init(ctx);
    }

    /**
     * Returns the stored pair only when both id and token are non-empty, else null; it never
     * contacts the platform.
     */
    public LoginInfoCache getCacheToken() {
        final LoginInfoCache cache = LoginInfoCache.get(mPlatform);
        if (cache != null && cache.isValid()) {
            return cache;
        }
        return null;
    }

    public void getToken(ILogin.AccessTokenCallback callback) {
        SqLogUtil.i(TAG + mName + "获取token");
        final ILogin.AccessTokenCallback uiCallback = new ILogin.UIAccessTokenCallbackWrapper(callback);

        // 先查看有无本地缓存, 有则直接使用
        final LoginInfoCache cache = LoginInfoCache.get(mPlatform);
        if (cache == null || !cache.isValid()) {
            SqLogUtil.w(TAG + mName + "本地token无效, 请求第三方平台");
            // Only a valid answer is saved, so an invalid check leaves the cache as it was and the
            // next call asks the platform again.
            mLogin.checkAccessToken((platform, isSuccess, uid, token) -> {
                if (isSuccess) {
                    LoginInfoCache.save(mPlatform, uid, token);
                }
                uiCallback.onResult(platform, isSuccess, uid, token);
            });
        } else {
            SqLogUtil.i(TAG + mName + "使用本地token");
            // A cache hit reports mName as the platform name and does not check whether the stored
            // token still works with the platform.
            uiCallback.onResult(mName, true, cache.userId, cache.token);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换帐号
     */
    public void changeAccount(Activity activity, ILogin.LoginCallback loginCallback) {
        SqLogUtil.d(TAG + mName + "调用切换账号");
        // Both logout outcomes start a login, so a failed logout still leads to a fresh login
        // attempt.
        mLogin.logout(new ILogin.LogoutCallback() {
            @Override
            public void onSuccess(String platform) {
                SqLogUtil.i(TAG + mName + "退出登录成功, 重新登录");
                login(activity, loginCallback);
            }

            @Override
            public void onError(String platform, String msg) {
                SqLogUtil.w(TAG + mName + "退出登录失败, 重新登录");
                login(activity, loginCallback);
            }
        });
    }

    /**
     * 登录
     */
    public void login(Activity activity, ILogin.LoginCallback callback) {
        // Unlike in getToken, these callbacks are forwarded on whatever thread the platform's
        // ILogin calls them from, without a UI wrapper.
        mLogin.login(activity, new ILogin.LoginCallback() {
            @Override
            public void onSuccess(String platform, String uid, String token) {
                // The cache is saved before the caller hears of success, so a getToken call made
                // from onSuccess already finds the new token.
                LoginInfoCache.save(mPlatform, uid, token);
                if (callback != null) {
                    callback.onSuccess(platform, uid, token);
                }
            }

            @Override
            public void onCancel(String platform) {
                if (callback != null) {
                    callback.onCancel(platform);
                }
            }

            @Override
            public void onError(String platform, int code, String msg) {
                final Map<String, String> failedInfo = new HashMap<>();
                failedInfo.put("name", platform);
                failedInfo.put("code", String.valueOf(code));
                failedInfo.put("error", msg);
                // The report carries name, code and error as JSON before the caller is told; from
                // FakeLogin, for example, name is fake_ plus the type and code is -3711.
                BuglessAction.reportCatchException(new ThirdLoginException(), JsonUtil.mapToJson(failedInfo).toString(), BuglessActionType.THIRD_LOGIN);
                if (callback != null) {
                    callback.onError(platform, code, msg);
                }
            }
        });
    }
}
