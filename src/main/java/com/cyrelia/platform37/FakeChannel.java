/*
 * Implements IChannel with no channel SDK behind it. User-facing operations log an error and,
 * where a callback is given, fail it with code -1. Lifecycle hooks, tracking and user queries do
 * nothing or return null, false or empty values. showExitDialog is the one call that reports
 * success, so an exit flow built on it can still proceed. Some methods check the callback for null
 * and others call it directly, so init, pay, callDynamicFunction and queryProductDetails need a
 * non-null callback.
 */
package com.cyrelia.platform37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.share.IShare;
import com.sq.tool.logger.SQLog;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.function.channel.InternalSdkAgent;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Package-private, so only code in com.cyrelia.platform37 can create it.
 */
class FakeChannel implements IChannel {
    private static final String TAG = "【FakeChannel】";

    @Override
    public void init(Activity activity, SdkInitListener listener) {
        SQLog.e(TAG + "无法初始化");
        // The failure is delivered synchronously on the caller's thread, with -1 for both codes
        // and the same text for both messages.
        listener.onInitFail(new SqInitError(-1, "Fake Channel", -1, "Fake Channel"));
    }

    @Override
    public void login() {
        // Only logs; setLoginResultListener keeps no listener, so no login result ever reaches the
        // caller.
        SQLog.e(TAG + "无法登录");
    }

    @Override
    public void changeAccount() {
        SQLog.e(TAG + "无法切换账号");
    }

    @Override
    public void manageAccount() {
        SQLog.e(TAG + "无法管理账号");
    }

    @Override
    public void pay(Activity activity, IapContext iapCxt, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        SQLog.e(TAG + "无法支付");
        // The pay type is set to INLINE on the context before the failure callback, so the
        // callback sees it; iapCxt must be non-null.
        iapCxt.setPayType(PayType.INLINE);
        callback.onFailed(iapCxt, new SqPayError(-1, "Fake Channel", -1, "Fake Channel"));
    }

    @Override
    public InternalSdkAgent getSdkAgent() {
        // A new agent whose methods all do nothing is built on each call, so repeated calls never
        // return the same object.
        return new InternalSdkAgent() {
            @Override
            public void gameInit() {

            }

            @Override
            public void gameInitSuccess() {

            }

            @Override
            public void gameHotfixStart() {

            }

            @Override
            public void gameHotfixSuccess() {

            }

            @Override
            public void gameSplashScreenStart() {

            }

            @Override
            public void gameSplashScreenSuccess() {

            }

            @Override
            public void gameServerPage() {

            }

            @Override
            public void gameRolePage() {

            }

            @Override
            public void roleCreated(RoleInfoBean roleInfo) {

            }

            @Override
            public void roleLogin(RoleInfoBean roleInfo) {

            }

            @Override
            public void roleLogout(RoleInfoBean roleInfo) {

            }

            @Override
            public void roleLevelUp(RoleInfoBean roleInfo) {

            }

            @Override
            public void completeTutorial(RoleInfoBean roleInfo) {

            }
        };
    }

    @Override
    public void openActionWebView(String url) {
        SQLog.e(TAG + "无法打开网页: " + url);
    }

    @Override
    public void openCustomService() {
        SQLog.e(TAG + "无法打开客服");
    }

    @Override
    public void share(SharePlatformType sharePlatformType, ShareContentType shareContentType, IShareMedia shareMedia, IShare.Callback callback) {
        SQLog.e(TAG + "无法分享");
        if (callback != null) {
            // The error is keyed by the platform enum's name, so sharePlatformType must be
            // non-null whenever a callback is passed.
            callback.onError(sharePlatformType.name(), -1, "Fake Channel");
        }
    }

    @Override
    public void showRewardedAd(Activity activity, Bundle params, IAdvertisement.ShowCallback callback) {
        SQLog.e(TAG + "无法展示广告");
        if (callback != null) {
            // The error names "Fake" as its source, with the same -1 code as the other failure
            // paths.
            callback.onError("Fake", -1, "Fake Channel");
        }
    }

    @Override
    public <T> void callDynamicFunction(String transfer, Map<String, Object> parameters, SqSimpleInternalCallback<T> callback) {
        SQLog.e(TAG + "无法调用动态方法: " + transfer + ", " + parameters);
        // Unlike performFeature, this has no null check, so a null callback throws.
        callback.onFailed(-1, "Fake");
    }

    @Override
    public void performFeature(Activity activity, String transfer, Map<String, Object> parameters, SqSimpleInternalCallback<Bundle> callback) {
        SQLog.e(TAG + "无法调用feature方法: " + transfer + ", " + parameters);
        if (callback != null) {
            callback.onFailed(-1, "Fake");
        }
    }

    @Override
    public void showGameHallHome(Activity activity) {
        SQLog.e(TAG + "无法展示游戏大厅");
    }

    @Override
    public void showGameHallBanner(Activity activity) {
        SQLog.e(TAG + "无法展示Hall banner");
    }

    @Override
    public void showGameHallBoard(Activity activity, int boardId) {
        SQLog.e(TAG + "无法展示Hall Board");
    }

    @Override
    public void startAppReview(Activity activity, IReview.ReviewCallback callback) {
        SQLog.e(TAG + "无法触发评价");
        if (callback != null) {
            // Review, share and ad calls all report failure only when a callback is supplied;
            // without one the error log is the only trace.
            callback.onError("Fake", -1, "Fake Channel");
        }
    }

    @Override
    public void queryProductDetails(List<String> productIds, SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        SQLog.e(TAG + "无法查询商品详情");
        // Called without a null check, and no product map is ever produced.
        callback.onFailed(-1, "Fake Channel");
    }

    @Override
    public void showExitDialog(SqSimpleInternalCallback<Bundle> callback) {
        if (callback != null) {
            // Completes at once with an empty Bundle rather than failing, so an exit can continue.
            callback.onSuccess(new Bundle());
        }
    }

    @Override
    public Bundle getAppConfig() {
        // An empty Bundle, not null, so callers can read keys without a null check.
        return new Bundle();
    }

    @Override
    public Context attachBaseContext(Context baseContext) {
        // Returns the given context unchanged, with nothing wrapped around it.
        return baseContext;
    }

    @Override
    public void setLoginResultListener(LoginResultListener listener) {

    }

    @Override
    public IUserInfo getUser() {
        // No user is ever signed in through this channel, so both user getters return null.
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroyed(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void track(String eventName, String describe, Map<String, Object> param) {

    }

    @Override
    public boolean setSdkLanguage(Locale locale) {
        // Always reports that the language was not applied.
        return false;
    }
}
