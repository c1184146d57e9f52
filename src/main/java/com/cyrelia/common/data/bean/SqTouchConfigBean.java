/*
 * Reads the "enable" flag of "touch_config" from the game JSON into a switch, off when the object
 * or the flag is missing.
 */
package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * Whether the touch report runs, from the m-layer init ("touch_config").
 */
public class SqTouchConfigBean {

    private static final SqTouchConfigBean INSTANCE = new SqTouchConfigBean();

    private boolean mTouch;

    public static SqTouchConfigBean getInstance() {
        return INSTANCE;
    }

    public void parseTouchConfig(JSONObject game) {
        JSONObject config = game.optJSONObject("touch_config");
        mTouch = config != null && config.optBoolean("enable");
    }

    /**
     * False until parseTouchConfig has run.
     */
    public boolean isTouch() {
        return mTouch;
    }
}
