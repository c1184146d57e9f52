package com.cyrelia.common.data.bean;

import org.json.JSONObject;

/**
 * Whether Play Games sign-in is tried first, from the m-layer init ("pgs_switch", may be absent).
 */
public class SqPgsSwitchBean {

    private static boolean sEnable;

    public static void parse(JSONObject config) {
        sEnable = config != null && config.optBoolean("enable");
    }

    public static boolean isEnable() {
        return sEnable;
    }
}
