package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * Google Play Points settings from the m-layer init ("google_points_config", may be absent).
 */
public class SqGppConfigBean {

    private static final SqGppConfigBean INSTANCE = new SqGppConfigBean();

    private JSONObject mConfig;

    public static SqGppConfigBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject config) {
        mConfig = config;
    }
}
