/*
 * Collects login details as string entries in a BundleDelegate through put overloads for a user, a
 * login type and an error. Each overload ignores null and returns this bundle, so calls can be
 * chained.
 */
package com.cyrelia.login;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.common.util.BundleDelegate;

public class LoginBundle extends BundleDelegate {

    public LoginBundle() {
        super();
    }

    public LoginBundle put(IUserInfo user) {
        if (user != null) {
            // Both this overload and the LoginType one write login_type, so whichever put runs
            // last decides the stored value.
            putString("login_type", user.getType());
            putString("user_id", user.getUid());
            putString("token", user.getToken());
        }
        return this;
    }

    public LoginBundle put(LoginType type) {
        if (type != null) {
            putString("login_code", String.valueOf(type.code));
            putString("login_type", type.name);
        }
        return this;
    }

    public LoginBundle put(SqError error) {
        if (error != null) {
            putString("err_msg", error.msg);
            putString("err_code", String.valueOf(error.code));
            putString("sub_err_msg", error.originMsg);
            putString("sub_err_code", String.valueOf(error.originCode));
        }
        return this;
    }
}
