/*
 * Stores one user id and token per LoginType through SpUtils under the sq_prefs_sea name, and
 * reads them back as an immutable LoginInfoCache. Keys are built from the type's lowerCase() plus
 * a _user_id or _token suffix. save, clear and get all build their keys the same way, so a pair
 * saved for a type is found and cleared under that same type.
 */
package com.cyrelia.login.base;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.base.LoginType;

public class LoginInfoCache {

    private static final String TAG = "【Login Cache】";

    public final String userId;
    public final String token;

    private LoginInfoCache(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * True when neither field is null or empty, the same test that get applies before it builds an
     * instance.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    static void save(LoginType type, String userId, String token) {
        final String userKey = userKey(type);
        final String tokenKey = tokenKey(type);
        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(tokenKey)) {
            return;
        }

        SqLogUtil.i(TAG + type + "缓存token: id=" + userId);
        SpUtils.getInstance().putString("sq_prefs_sea", tokenKey, token);
        SpUtils.getInstance().putString("sq_prefs_sea", userKey, userId);
    }

    static void clear(LoginType type) {
        final String userKey = userKey(type);
        final String tokenKey = tokenKey(type);
        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(tokenKey)) {
            return;
        }

        SqLogUtil.w(TAG + type + "清空token");
        SpUtils.getInstance().putString("sq_prefs_sea", tokenKey, null);
        SpUtils.getInstance().putString("sq_prefs_sea", userKey, null);
    }

    static LoginInfoCache get(LoginType type) {
        final String userKey = userKey(type);
        final String tokenKey = tokenKey(type);
        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(tokenKey)) {
            return null;
        }

        final String token = SpUtils.getInstance().getString("sq_prefs_sea", tokenKey);
        final String userId = SpUtils.getInstance().getString("sq_prefs_sea", userKey);
        SqLogUtil.d(TAG + type + "获取token缓存: id=" + userId);
        // A half-stored pair, such as a user id with no token, counts as no cache and gives null.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            return new LoginInfoCache(userId, token);
        }
        return null;
    }

    private static String userKey(LoginType type) {
        // FACEBOOK uses the fixed user key fb_user_id instead of the lowerCase()-based one, while
        // its token key still follows the general pattern.
        if (LoginType.FACEBOOK.equals(type)) {
            return "fb_user_id";
        }
        return type.lowerCase() + "_user_id";
    }

    private static String tokenKey(LoginType type) {
        return type.lowerCase() + "_token";
    }
}
