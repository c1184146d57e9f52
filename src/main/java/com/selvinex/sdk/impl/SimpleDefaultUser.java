/*
 * Gives a concrete user plugin ready bodies for the optional IUser calls, so a subclass writes
 * only the ones its platform supports; an unsupported call just logs its name and returns without
 * reporting any result to the game.
 */
package com.selvinex.sdk.impl;

import android.app.Activity;

import com.selvinex.sdk.base.plugin.IUser;
import com.selvinex.sdk.utils.YqLog;

/**
 * Base of a user plugin: the calls a platform SDK may not have do nothing.
 */
public abstract class SimpleDefaultUser implements IUser {

    @Override
    public void loginCustom(String roleCode) {
        YqLog.d("loginCustom not supported");
    }

    @Override
    public void exit(Activity activity) {
        // Ignores the activity and falls back to the subclass's no-argument exit, so both
        // overloads act the same unless a subclass overrides this one.
        exit();
    }

    @Override
    public void postGiftCode(String code) {
        YqLog.d("postGiftCode not supported");
    }

    @Override
    public void queryAntiAddiction() {
        YqLog.d("queryAntiAddiction not supported");
    }

    @Override
    public void realNameRegister() {
        YqLog.d("realNameRegister not supported");
    }

    @Override
    public void openAgreement() {
        YqLog.d("openAgreement not supported");
    }

    @Override
    public void openRegister() {
        YqLog.d("openRegister not supported");
    }

    @Override
    public void faq(String report) {
        // The report text is ignored; only the subclass's plain faq opens.
        faq();
    }

    @Override
    public void showBbs() {
        YqLog.d("showBbs not supported");
    }

    @Override
    public void showGift() {
        YqLog.d("showGift not supported");
    }

    @Override
    public void bindPhone() {
        YqLog.d("bindPhone not supported");
    }

    @Override
    public void channelInfo() {
        YqLog.d("channelInfo not supported");
    }

    @Override
    public void setPersonalizedAd(boolean enable) {
        YqLog.d("setPersonalizedAd not supported");
    }
}
