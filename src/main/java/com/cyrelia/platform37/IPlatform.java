/*
 * Declares the game-facing platform API, covering init, account actions, payment, product queries,
 * event tracking, sharing, ads, reviews, dynamic calls and forwarding of Activity lifecycle
 * events. Results come back through SqResultListener, SqSimpleCallback and ExitCallback, not
 * through the internal callback types the channel layer uses. Several lifecycle methods come in
 * pairs: a deprecated form without an Activity and a current form that takes one.
 */
package com.cyrelia.platform37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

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

/**
 * 平台方法接收类
 */
public interface IPlatform {
    /**
     * The outcome of init is reported through the listener, and the app id is supplied by the
     * caller.
     */
    void init(Activity activity, String appId, SqResultListener callback);

    void login();

    void changeAccount();

    void manageAccount();

    void update();

    @Deprecated
    void reportRoleInfo(RoleInfoBean info, int type);

    @Deprecated
    void reportGameEvent(boolean isLocalReport, String conf, RoleInfoBean info, String ext);

    /**
     * 自定义事件上报
     *
     * @param eventName 事件名称
     * @param eventFlag 上报标识
     * @param params    业务所需参数
     */
    void track(String eventName, String eventFlag, Map<String, Object> params);

    SqAppConfig getAppConfig();

    Context attachBaseContext(Context baseContext);

    SqUserInfo getUserInfo();

    String getUserId();

    /**
     * Payment has no callback parameter, so this signature does not carry the result back to the
     * caller.
     */
    void pay(SqPayBean payBean);

    void queryProductDetails(List<String> productIds, SqSimpleCallback<Map<String, SqProductDetail>> callback);

    void openCustomService();

    void openActionWebView(String url);

    void showExitDialog(ExitCallback callback);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * This and the other deprecated lifecycle overloads each have a replacement with the Activity
     * added as the first argument.
     */
    @Deprecated
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    @Deprecated
    void onRestart();

    void onRestart(Activity activity);

    @Deprecated
    void onNewIntent(Intent intent);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed();

    @Deprecated
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The feature is chosen by a PerformFeatureType enum here, whereas callDynamicFunction selects
     * its target by a string name.
     */
    void performFeature(Activity activity, PerformFeature.PerformFeatureType type, Map<String, Object> params, SqSimpleCallback<Bundle> callback);

    /**
     * 调用动态方法
     * @param transfer 方法名
     * @param parameters 参数
     * @param callback 回调
     * @param <T> 回调精确数据类型
     */
    <T> void callDynamicFunction(String transfer, Map<String, Object> parameters, SqSimpleCallback<T> callback);

    /**
     * 分享功能
     * @param sharePlatformType 平台类型
     * @param shareContentType 分享内容类型
     * @param shareMedia 分享内容
     * @param callback 回调监听
     */
    void share(SharePlatformType sharePlatformType, ShareContentType shareContentType, IShareMedia shareMedia, SqResultListener callback);

    /**
     * These three hall calls take no Activity, unlike startAppReview and showRewardedAd.
     */
    void showGameHallHome();

    void showGameHallBanner();

    void showGameHallBoard(int boardId);

    void startAppReview(Activity activity, SqResultListener listener);

    void showRewardedAd(Activity activity, Bundle params, SqResultListener callback);

    boolean setSdkLanguage(Locale language);

    SdkAgent getSdkAgent();
}
