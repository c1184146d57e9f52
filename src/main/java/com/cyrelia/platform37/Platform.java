/*
 * Exposes one process-wide facade that forwards every call unchanged to a delegate implementation.
 * getInstance builds the facade lazily. The private constructor asks PlatformFactory for the
 * delegate once and logs the delegate's class name, so the implementation is fixed for the life of
 * the process. Each method passes its arguments straight through and returns the delegate's
 * result. The facade adds no checks, state or call ordering of its own.
 */
package com.cyrelia.platform37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sq.tool.logger.SQLog;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.platform37.common.SqAppConfig;
import com.cyrelia.platform37.pay.SqProductDetail;
import com.cyrelia.platform37.user.SqUserInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Platform implements IPlatform {

    // All calls are forwarded to the implementation chosen by PlatformFactory
    private final IPlatform mDelegate;


    /**
     * volatile makes the fully constructed instance visible to other threads once the reference is
     * written, which the unlocked first check in getInstance relies on.
     */
    private static volatile Platform sInstance;

    public static Platform getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a facade and calling the
        // factory twice.
        if (sInstance == null) {
            synchronized (Platform.class) {
                if (sInstance == null) {
                    sInstance = new Platform();
                }
            }
        }
        return sInstance;
    }

    private Platform() {
        // The factory is consulted only here, so the delegate chosen on the first getInstance call
        // serves every later call, whatever the factory would return afterwards.
        mDelegate = PlatformFactory.getInstance().createPlatform();
        SQLog.i("【Platform】使用实例: " + mDelegate.getClass().getSimpleName());
    }

    /**
     * None of the void methods does anything before or after the delegate call, so callbacks
     * arrive on whatever thread and at whatever time the delegate chooses.
     */
    @Override
    public void init(Activity activity, String channel, SqResultListener callback) {
                mDelegate.init(activity, channel, callback);
    }

    @Override
    public void login() {
                mDelegate.login();
    }

    @Override
    public void changeAccount() {
                mDelegate.changeAccount();
    }

    @Override
    public void manageAccount() {
                mDelegate.manageAccount();
    }

    @Override
    public void pay(SqPayBean payBean) {
                mDelegate.pay(payBean);
    }

    @Override
    public void track(String eventStr, String name, Map<String, Object> attr) {
                mDelegate.track(eventStr, name, attr);
    }

    /**
     * The bean and the int type code pass through untouched, so their meaning and any validation
     * come only from the delegate.
     */
    @Override
    @Deprecated
    public void reportRoleInfo(RoleInfoBean roleInfoBean, int roleInfoType) {
                mDelegate.reportRoleInfo(roleInfoBean, roleInfoType);
    }

    @Override
    public void openActionWebView(String action) {
                mDelegate.openActionWebView(action);
    }

    @Override
    public void openCustomService() {
                mDelegate.openCustomService();
    }

    @Override
    @Deprecated
    public void reportGameEvent(boolean isLogin, String eventType, RoleInfoBean roleInfo, String extra) {
                mDelegate.reportGameEvent(isLogin, eventType, roleInfo, extra);
    }

    @Override
    public void update() {
                mDelegate.update();
    }

    @Override
    public void showExitDialog(ExitCallback exit) {
                mDelegate.showExitDialog(exit);
    }

    @Override
    public void share(SharePlatformType sharePlatform, ShareContentType shareContentType, IShareMedia shareMedia, SqResultListener l) {
                mDelegate.share(sharePlatform, shareContentType, shareMedia, l);
    }

    @Override
    public void showRewardedAd(Activity activity, Bundle params, SqResultListener l) {
                mDelegate.showRewardedAd(activity, params, l);
    }

    /**
     * Getters return the delegate's value as it is, including null, and the facade caches nothing,
     * so each call reads the delegate's current state.
     */
    @Override
    public String getUserId() {
        return mDelegate.getUserId();
    }

    @Override
    public SqUserInfo getUserInfo() {
        return mDelegate.getUserInfo();
    }

    /**
     * T is only carried through to the delegate; the facade never inspects functionKey or params.
     */
    @Override
    public <T> void callDynamicFunction(String functionKey, Map<String, Object> params, SqSimpleCallback<T> callback) {
                mDelegate.callDynamicFunction(functionKey, params, callback);
    }

    @Override
    public void performFeature(Activity activity, PerformFeature.PerformFeatureType featureType, Map<String, Object> params, SqSimpleCallback<Bundle> callback) {
                mDelegate.performFeature(activity, featureType, params, callback);
    }

    @Override
    public SdkAgent getSdkAgent() {
        return mDelegate.getSdkAgent();
    }

    @Override
    public void showGameHallHome() {
                mDelegate.showGameHallHome();
    }

    @Override
    public void showGameHallBanner() {
                mDelegate.showGameHallBanner();
    }

    @Override
    public void showGameHallBoard(int type) {
                mDelegate.showGameHallBoard(type);
    }

    @Override
    public void startAppReview(Activity activity, SqResultListener callback) {
                mDelegate.startAppReview(activity, callback);
    }

    @Override
    public void queryProductDetails(List<String> productIds, SqSimpleCallback<Map<String, SqProductDetail>> callback) {
                mDelegate.queryProductDetails(productIds, callback);
    }

    @Override
    public SqAppConfig getAppConfig() {
        return mDelegate.getAppConfig();
    }

    /**
     * Each lifecycle overload, with or without an Activity, goes to the delegate overload of the
     * same signature; the facade never supplies a missing Activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                mDelegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns the delegate's Context rather than the one passed in, so any wrapping the delegate
     * applies reaches the caller.
     */
    @Override
    public Context attachBaseContext(Context context) {
        return mDelegate.attachBaseContext(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                mDelegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
                mDelegate.onNewIntent(activity, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
                mDelegate.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
                mDelegate.onRestart();
    }

    @Override
    public void onRestart(Activity activity) {
                mDelegate.onRestart(activity);
    }

    @Override
    public void onBackPressed() {
                mDelegate.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
                mDelegate.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                mDelegate.onConfigurationChanged(activity, newConfig);
    }

    /**
     * The boolean comes from the delegate; the facade does not record the locale.
     */
    @Override
    public boolean setSdkLanguage(Locale locale) {
        return mDelegate.setSdkLanguage(locale);
    }
}
