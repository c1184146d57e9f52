/*
 * Declares the ad video calls a plugin offers, from init and load to show, plus an availability
 * check.
 */
package com.selvinex.sdk.base.plugin;

public interface IAdVideoListener {

    void validateIntegration();

    void showAd();

    void setAdUserId(String userId);

    void setDynamicUserId(String userId);

    boolean isVideoAvailable();

    void initAd();

    void loadVideo();

    void initV2Ad(String config);

    void showV2Ad(String config);

    String getAdPlatform();
}
