package com.selvinex.sdk.base.plugin;

public interface IPay {

    /**
     * @param payInfo the game's order, JSON text
     */
    void pay(String payInfo);

    boolean isSupportMethod(String methodName);
}
