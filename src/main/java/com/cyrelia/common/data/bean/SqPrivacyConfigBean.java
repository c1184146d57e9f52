package com.cyrelia.common.data.bean;

import com.cyrelia.platform.ui.FirstLoginAgreementCommonDialog;

import org.json.JSONObject;

/**
 * The agreement dialog's style, from the m-layer init ("privacy_config"."popup_style"): 1 one box,
 * 2 the user chooses, 3 Europe (the FirstLoginAgreementCommonDialog TYPE_* values).
 */
public class SqPrivacyConfigBean {

    private static final SqPrivacyConfigBean INSTANCE = new SqPrivacyConfigBean();

    private int mPopupStyle = FirstLoginAgreementCommonDialog.TYPE_FIRST;

    public static SqPrivacyConfigBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject game) {
        JSONObject config = game.optJSONObject("privacy_config");
        mPopupStyle = config == null ? FirstLoginAgreementCommonDialog.TYPE_FIRST
                : config.optInt("popup_style", FirstLoginAgreementCommonDialog.TYPE_FIRST);
    }

    public int getPopupStyle() {
        return mPopupStyle;
    }
}
