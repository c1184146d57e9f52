package com.cyrelia.plugin.core;

/**
 * A plugin's kind; key is the middle part of its meta-data name.
 */
public enum PluginType {
    COMMON("common"),
    CHANNEL("channel"),
    IAP("iap");

    public final String key;

    PluginType(String key) {
        this.key = key;
    }
}
