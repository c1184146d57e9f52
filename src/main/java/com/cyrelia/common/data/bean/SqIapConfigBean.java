/*
 * Keeps the raw "iap_config" object of the game JSON; parse replaces it, with null when the key is
 * missing or not an object.
 */
package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * The store settings from the m-layer init ("iap_config").
 */
public class SqIapConfigBean {

    private static final SqIapConfigBean INSTANCE = new SqIapConfigBean();

    private JSONObject mConfig;

    public static SqIapConfigBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject game) {
        mConfig = game.optJSONObject("iap_config");
    }
}
