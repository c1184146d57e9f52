/*
 * Describes one login attempt: how it was started (LoginAction), which LoginType it uses, whether
 * it is a register action, and a link to the previous attempt. setLastContext chains attempts and
 * carries the mHasTryPgs flag forward. toString walks that chain to print the whole history on one
 * line.
 */
package com.cyrelia.login;

import com.cyrelia.common.base.LoginType;

public class LoginContext {

    final LoginAction mLoginAction;
    final LoginType mLoginType;

    /**
     * Set directly or inherited from the previous context in setLastContext; toString shows it as
     * (p).
     */
    boolean mHasTryPgs;
    boolean mIsRegisterAction;
    LoginContext mLastCtx;

    public LoginContext(LoginAction loginAction, LoginType loginType) {
        mLoginAction = loginAction;
        mLoginType = loginType;
    }

    public LoginAction getLoginAction() {
        return mLoginAction;
    }

    public LoginType getLoginType() {
        return mLoginType;
    }

    public boolean isHasTryPgs() {
        return mHasTryPgs;
    }

    public void setHasTryPgs(boolean hasTryPgs) {
        this.mHasTryPgs = hasTryPgs;
    }

    public boolean isRegisterAction() {
        return mIsRegisterAction;
    }

    public void setRegisterAction(boolean registerAction) {
        mIsRegisterAction = registerAction;
    }

    public LoginContext getLastContext() {
        return mLastCtx;
    }

    /**
     * Copies the last context's mHasTryPgs over any value already set here, so a flag set on an
     * earlier attempt stays true on the retry. Passing null only clears the link and keeps the
     * current flag.
     */
    public void setLastContext(LoginContext last) {
        this.mLastCtx = last;
        if (last != null) {
            mHasTryPgs = last.mHasTryPgs;
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("LoginContext: ");

        switch (mLoginAction) {
            case QUICK:
                builder.append("quick ");
                break;
            case AUTO_LOGIN:
                builder.append("auto ");
                break;
            case LOGIN_OR_REGISTER:
                // Only LOGIN_OR_REGISTER reads mIsRegisterAction; for other actions the flag does
                // not appear in the text.
                if (mIsRegisterAction) {
                    builder.append("register ");
                } else {
                    builder.append("login ");
                }
                break;
            case CHANGE_ACCOUNT:
                builder.append("change ");
                break;
            default:
                builder.append("unknown ");
                break;
        }
        builder.append(mLoginType.lowerCase());

        if (mHasTryPgs) {
            builder.append("(p)");
        }

        // Recurses through each earlier context. For example, a change attempt after a quick one
        // gives "LoginContext: change x  =>LastLoginContext: quick x", where x is the type's
        // lowerCase().
        if (mLastCtx != null) {
            builder.append("  =>Last");
            builder.append(mLastCtx.toString());
        }
        return builder.toString();
    }

    /**
     * 登录触发方式
     */
    public enum LoginAction {
        /**
         * 快速登录
         */
        QUICK,
        /**
         * 自动登录
         */
        AUTO_LOGIN,
        /**
         * 登录|注册
         */
        LOGIN_OR_REGISTER,
        /**
         * 切换帐号
         */
        CHANGE_ACCOUNT,
    }
}
