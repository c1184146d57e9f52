package com.selvinex.nameless;

import com.selvinex.sdk.base.plugin.IPay;

/**
 * The pay plugin: the game's order goes to the platform SDK's pay.
 */
public class SDK37Pay implements IPay {

    @Override
    public void pay(String payInfo) {
        SDK37Tools.getInstance().pay(payInfo);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }
}
