package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * Login switches from the m-layer init ("switch_config"): the countdown with its switch-account
 * button before an auto-login, and the silent guest login on a first start.
 */
public class SqSwitchBean {

    private static final SqSwitchBean INSTANCE = new SqSwitchBean();

    private boolean mSwitchAccount;
    private boolean mAutoLogin;

    public static SqSwitchBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject game) {
        JSONObject config = game.optJSONObject("switch_config");
        mSwitchAccount = config != null && config.optBoolean("switch_account");
        mAutoLogin = config != null && config.optBoolean("auto_login");
    }

    public boolean isSwitchAccount() {
        return mSwitchAccount;
    }

    public boolean isAutoLoginEnable() {
        return mAutoLogin;
    }
}
