package com.cyrelia.login.ui;

/**
 * The icons and texts of one login type on the login and account-link screens; -1 means none.
 */
public class LoginUIRes {

    public final int loginIcon;
    public final int loginText;
    public final int bindIcon;
    public final int simpleLoginIcon;
    public final int bindText;
    public final int simpleBindIcon;

    public LoginUIRes(int loginIcon, int loginText, int bindIcon, int simpleLoginIcon, int bindText, int simpleBindIcon) {
        this.loginIcon = loginIcon;
        this.loginText = loginText;
        this.bindIcon = bindIcon;
        this.simpleLoginIcon = simpleLoginIcon;
        this.bindText = bindText;
        this.simpleBindIcon = simpleBindIcon;
    }
}
