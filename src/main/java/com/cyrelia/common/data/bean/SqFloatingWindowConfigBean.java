package com.cyrelia.common.data.bean;

/**
 * Whether the floating button is shown, from the m-layer init ("floating_window_config").
 */
public class SqFloatingWindowConfigBean {

    private static SqFloatingWindowConfigBean sConfig;

    public final boolean enable;

    public SqFloatingWindowConfigBean(boolean enable) {
        this.enable = enable;
    }

    public static void setConfig(SqFloatingWindowConfigBean config) {
        sConfig = config;
    }

    public static boolean isFloatingWindowEnable() {
        return sConfig != null && sConfig.enable;
    }
}
