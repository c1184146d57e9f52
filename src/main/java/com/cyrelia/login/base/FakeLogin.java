/*
 * An ILogin whose every request fails. login reports UNSUPPORTED, the token check reports an
 * invalid token with null uid and token, and logout reports an error, each through the UI wrappers
 * so callers receive it on the main thread. init and onActivityResult do nothing.
 */
package com.cyrelia.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.base.LoginType;

public class FakeLogin implements ILogin {

    private final String mName;

    public FakeLogin(LoginType type) {
        // This name, fake_ followed by the type's lowerCase(), is what every callback reports as
        // the platform name.
        mName = "fake_" + type.lowerCase();
    }

    @Override
    public void init(Context ctx) {

    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        SqLogUtil.w(TAG + mName + "调用登录");
        new UILoginCallbackWrapper(callback).onError(mName, LoginErrorCode.UNSUPPORTED, "登录失败");
    }

    @Override
    public void checkAccessToken(AccessTokenCallback callback) {
        SqLogUtil.w(TAG + mName + "检查token");
        new UIAccessTokenCallbackWrapper(callback).onResult(mName, false, null, null);
    }

    @Override
    public void logout(LogoutCallback callback) {
        SqLogUtil.w(TAG + mName + "调用退出登录");
        new UILogoutCallbackWrapper(callback).onError(mName, "登出失败");
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
