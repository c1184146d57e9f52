package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * Game hall (Naver) settings from the m-layer init ("naver_game_config", may be absent).
 */
public class SqGameHallBean {

    private static final SqGameHallBean INSTANCE = new SqGameHallBean();

    private JSONObject mConfig;

    public static SqGameHallBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject config) {
        mConfig = config;
    }
}
