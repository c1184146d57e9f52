package com.cyrelia.common.data.bean;

import com.cyrelia.common.base.LoginType;

import org.json.JSONObject;

/**
 * Per third-party type (e.g. {"google": true}), whether its cached token is used again without
 * asking the user, from the m-layer init ("third_party_login_bypass", may be absent).
 */
public class SqThirdLoginPassBean {

    private static final SqThirdLoginPassBean INSTANCE = new SqThirdLoginPassBean();

    private JSONObject mConfig;

    public static SqThirdLoginPassBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject config) {
        mConfig = config;
    }

    public boolean isEnable(LoginType type) {
        return mConfig != null && mConfig.optBoolean(type.lowerCase());
    }
}
