/*
 * Declares what a publishing channel implements: account actions, payment, sharing, rewarded ads,
 * app review, product queries, game hall screens and named calls. It also receives every
 * main-activity lifecycle callback, event tracking and language changes. Most actions return
 * nothing and report later through a callback. Some give data directly: the game-event agent, the
 * app config, the user and the user id.
 */
package com.cyrelia.function.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.share.IShare;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A publishing channel: the SDK's features as DefaultPlatform uses them, and the main activity's
 * lifecycle. The first IChannel plugin is used, else SeaChannel.
 */
public interface IChannel {

    /**
     * Starts the channel; the outcome arrives through the listener's success method or its failure
     * method with an SqInitError.
     */
    void init(Activity activity, SdkInitListener listener);

    void login();

    void changeAccount();

    void manageAccount();

    /**
     * Runs a purchase for payInfo within the given IAP context and reports through the pay
     * callback.
     */
    void pay(Activity activity, IapContext iapCxt, PayInfoModel payInfo, IPayWay.PayCallback callback);

    /**
     * The channel's handler for game progress and role events, which SdkAgentImpl forwards to.
     */
    InternalSdkAgent getSdkAgent();

    void openActionWebView(String url);

    void openCustomService();

    void share(SharePlatformType sharePlatformType, ShareContentType shareContentType, IShareMedia shareMedia, IShare.Callback callback);

    void showRewardedAd(Activity activity, Bundle params, IAdvertisement.ShowCallback callback);

    <T> void callDynamicFunction(String transfer, Map<String, Object> parameters, SqSimpleInternalCallback<T> callback);

    /**
     * Named features whose result is always a Bundle, unlike callDynamicFunction above, where the
     * caller chooses the result type.
     */
    void performFeature(Activity activity, String transfer, Map<String, Object> parameters, SqSimpleInternalCallback<Bundle> callback);

    void showGameHallHome(Activity activity);

    void showGameHallBanner(Activity activity);

    void showGameHallBoard(Activity activity, int boardId);

    void startAppReview(Activity activity, IReview.ReviewCallback callback);

    /**
     * Answers store details keyed by the requested product ids, the same map shape that
     * SqSdkPayProductsCache.getGameProductDetails produces.
     */
    void queryProductDetails(List<String> productIds, SqSimpleInternalCallback<Map<String, Iap.Product>> callback);

    void showExitDialog(SqSimpleInternalCallback<Bundle> callback);

    /** "pid", "gid" and "refer". */
    Bundle getAppConfig();

    /**
     * Gives the channel a chance to wrap the activity's base context; the returned context is the
     * one to attach.
     */
    Context attachBaseContext(Context baseContext);

    void setLoginResultListener(LoginResultListener listener);

    IUserInfo getUser();

    String getUserId();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed();

    void onDestroyed(Activity activity);

    void onRestart(Activity activity);

    /**
     * Parameters mirror the Activity callback of the same name.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * A game event with a free-text description and extra parameters, the same three values
     * PlatformReporter.report takes.
     */
    void track(String eventName, String describe, Map<String, Object> param);

    boolean setSdkLanguage(Locale locale);
}
