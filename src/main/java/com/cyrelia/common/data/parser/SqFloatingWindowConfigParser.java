package com.cyrelia.common.data.parser;

import com.cyrelia.common.data.bean.SqFloatingWindowConfigBean;

import org.json.JSONObject;

/**
 * Parses the m-layer init's "floating_window_config" ({"enable": bool}) into SqFloatingWindowConfigBean.
 */
public class SqFloatingWindowConfigParser {

    private static final SqFloatingWindowConfigParser INSTANCE = new SqFloatingWindowConfigParser();

    public static SqFloatingWindowConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * Null when there is no config; the last one stays in force then.
     */
    public SqFloatingWindowConfigBean parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        SqFloatingWindowConfigBean bean = new SqFloatingWindowConfigBean(config.optBoolean("enable"));
        SqFloatingWindowConfigBean.setConfig(bean);
        return bean;
    }
}
