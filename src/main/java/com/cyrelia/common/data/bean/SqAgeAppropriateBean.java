package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * The game's age rating settings from the m-layer init ("age_appropriate").
 */
public class SqAgeAppropriateBean {

    private static final SqAgeAppropriateBean INSTANCE = new SqAgeAppropriateBean();

    private JSONObject mConfig;

    public static SqAgeAppropriateBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject game) {
        mConfig = game.optJSONObject("age_appropriate");
    }

    /** The age rating's icon (image URL); null when not configured. */
    public String getIconUrl() {
        return mConfig == null ? null : mConfig.optString("icon_url", null);
    }

    /** The age-appropriate notice page; null when not configured. */
    public String getPageUrl() {
        return mConfig == null ? null : mConfig.optString("page_url", null);
    }
}
