package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * The push-notification consent the server holds for this device ("push_protocol"): whether it is
 * ticked and whether the user ticked it himself. It is confirmed to the server after each login.
 */
public class SqPushProtocolBean {

    private static final SqPushProtocolBean INSTANCE = new SqPushProtocolBean();

    private boolean mSelected;
    private boolean mUserClicked;

    public static SqPushProtocolBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject game) {
        JSONObject config = game.optJSONObject("push_protocol");
        mSelected = config != null && config.optBoolean("selected");
        mUserClicked = config != null && config.optBoolean("user_clicked");
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean hasUserClicked() {
        return mUserClicked;
    }
}
