/*
 * Base channel that most concrete channels can inherit. It forwards resume and pause to the
 * diagnostic sensor manager and activity results to the share manager, and wraps the base context
 * for language handling. It also routes web pages, tracking, sharing, rewarded ads, user lookup,
 * dynamic functions, features, game hall and app review to their managers. Most of these entry
 * points return early, or return null, while mHasInit is false, and nothing in this class sets it.
 * Share and reward successes are first reported to the platform server and then passed to the
 * caller. Where no activity is passed in, the current one comes from SqAtyRef.
 */
package com.cyrelia.function.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.hwsocial.platform.hall.SqGameHallManager;
import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.review.SqReviewManager;
import com.sq.hwsocial.platform.share.IShare;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.ui.activity.ActionWebActivity;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.diagnostic.DiagnosticSensorManager;
import com.cyrelia.function.dynamic.SqDynamicFunc;
import com.cyrelia.function.feature.SqPerformFeature;
import com.cyrelia.function.statistics.user.PlatformReporter;
import com.cyrelia.language.MultiLanguages;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.SqAdvertisement;
import com.cyrelia.share.SqShareManager;
import com.privoza.official.SqPlatformHttpUtil;
import com.privoza.official.SqSdkAgent;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseChannel implements IChannel {
    protected static final String TAG = "【Channel】";
    /**
     * Stored for subclasses; this class never calls it.
     */
    protected LoginResultListener mLoginResultListener;
    /**
     * Only read in this class; while false, gated calls are dropped without invoking any callback.
     */
    protected boolean mHasInit;

    @Override
    public void setLoginResultListener(LoginResultListener listener) {
        mLoginResultListener = listener;
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Sensor handling follows the activity: resumed here and paused in onPause.
        DiagnosticSensorManager.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        DiagnosticSensorManager.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // A null intent leaves the activity's current intent in place; otherwise later getIntent
        // calls on the activity return this new one.
        if (intent == null) {
            return;
        }
        activity.setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Every result is passed on unfiltered, whatever the requestCode.
        SqShareManager.getInstance().onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public Context attachBaseContext(Context context) {
        // The activity works on the context wrapped by MultiLanguages, which is how the language
        // chosen through setSdkLanguage reaches it.
        return MultiLanguages.attach(context);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public InternalSdkAgent getSdkAgent() {
        return SqSdkAgent.getInstance();
    }

    @Override
    public void openActionWebView(String config) {
        // Before init, the request is dropped silently; the gated methods below follow the same
        // pattern.
        if (!mHasInit) {
            return;
        }
        // Uses the activity SqAtyRef currently holds; if there is none, nothing opens.
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            ActionWebActivity.openActionWebPage(activity, config);
        }
    }

    @Override
    public void openCustomService() {
        if (!mHasInit) {
            return;
        }
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            // Same path as openActionWebView, but with the fixed customer service URL constant as
            // the config.
            ActionWebActivity.openActionWebPage(activity, UrlSqPlatform.CUSTOMER_SERVICE_V3);
        }
    }

    @Override
    public void track(String key, String event, Map<String, Object> paramMap) {
        if (!mHasInit) {
            return;
        }
        PlatformReporter.getInstance().report(key, event, paramMap);
    }

    @Override
    public void share(SharePlatformType platform,
                      ShareContentType contentType,
                      IShareMedia shareMedia,
                      IShare.Callback callback) {
        if (!mHasInit) {
            return;
        }
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        // The caller's callback is wrapped. On success, the server report is started before the
        // caller's onSuccess, and its outcome is only logged, so the caller hears of success
        // whether the report works or not. Cancel and error pass straight through.
        SqShareManager.getInstance().share(activity, platform, contentType, shareMedia, new IShare.Callback() {
            @Override
            public void onSuccess(String code) {
                // Lower-casing with Locale.US keeps the code independent of the device locale; for
                // example, "LINE" becomes "line" and not "lıne" under a Turkish default.
                SqPlatformHttpUtil.reportShareEvent2SQ(code.toLowerCase(Locale.US), new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        SqLogUtil.i("【第三方分享】上报成功");
                    }

                    @Override
                    public void onSeverError(int state, String errorMsg) {
                        SqLogUtil.e("【第三方分享】上报异常：" + errorMsg);
                    }

                    @Override
                    public void onRequestError(int errorCode, String errorMsg, VolleyError error) {
                        SqLogUtil.e("【第三方分享】上报失败：" + errorMsg);
                    }
                });
                // The callback is optional; with null, the share still runs and is reported, but
                // no one is notified.
                if (callback != null) {
                    callback.onSuccess(code);
                }
            }

            @Override
            public void onCancel(String code) {
                if (callback != null) {
                    callback.onCancel(code);
                }
            }

            @Override
            public void onError(String code, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(code, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void showRewardedAd(Activity activity,
                               Bundle bundle,
                               final IAdvertisement.ShowCallback listener) {
        if (!mHasInit) {
            return;
        }
        // Same wrapping as share: a reward is reported to the server before the listener's
        // onSuccess, while cancel and error only forward.
        SqAdvertisement.getInstance().showRewardedAd(activity,
                new IAdvertisement.ShowCallback() {
                    @Override
                    public void onSuccess(String adUnitId, final String placement) {
                        // The reward report is keyed by placement, not adUnitId, and its result
                        // only goes to the log.
                        SqPlatformHttpUtil.reportAdEvent2SQ(placement, new SqHttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject resp) {
                                SqLogUtil.i(placement + "发奖成功");
                            }

                            @Override
                            public void onSeverError(int state, String errorMsg) {
                                SqLogUtil.w(placement + "发奖失败" + ", " + state + ", " + errorMsg);
                            }

                            @Override
                            public void onRequestError(int errorCode, String errorMsg, VolleyError error) {
                                SqLogUtil.e(placement + "发奖异常" + ", " + errorMsg);
                            }
                        });
                        if (listener != null) {
                            listener.onSuccess(adUnitId, placement);
                        }
                    }

                    @Override
                    public void onCancel(String placement) {
                        if (listener != null) {
                            listener.onCancel(placement);
                        }
                    }

                    @Override
                    public void onError(String adUnitId, int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onError(adUnitId, errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public String getUserId() {
        if (!mHasInit) {
            return null;
        }
        String uid = null;
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        if (user != null) {
            uid = user.uid;
        }
        // An empty uid becomes null, so callers see null alike for no init, no current user, or a
        // user without a uid.
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    @Override
    public IUserInfo getUser() {
        if (!mHasInit) {
            return null;
        }
        // Unlike getUserId, the user object comes back as is, even one with an empty uid.
        return UserInfoManager.getInstance().getCurrentUser();
    }

    @Override
    public <T> void callDynamicFunction(String methodName, Map<String, Object> params,
                                        SqSimpleInternalCallback<T> callback) {
        if (!mHasInit) {
            return;
        }
        SqDynamicFunc.getInstance().callDynamicFunction(methodName, params, callback);
    }

    @Override
    public void performFeature(Activity activity,
                               String name,
                               Map<String, Object> params,
                               SqSimpleInternalCallback<Bundle> callback) {
        if (!mHasInit) {
            return;
        }
        SqPerformFeature.getInstance().performFeature(activity, name, params, callback);
    }

    @Override
    public void showGameHallHome(Activity activity) {
        if (!mHasInit) {
            return;
        }
        SqGameHallManager.getInstance().startHome(activity);
    }

    @Override
    public void showGameHallBanner(Activity activity) {
        if (!mHasInit) {
            return;
        }
        SqGameHallManager.getInstance().startBanner(activity);
    }

    @Override
    public void showGameHallBoard(Activity activity, int type) {
        if (!mHasInit) {
            return;
        }
        SqGameHallManager.getInstance().startBoard(activity, type);
    }

    @Override
    public boolean setSdkLanguage(Locale locale) {
        // Not gated by mHasInit; it needs only a current activity, and returns false without one.
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        // A null locale clears the app language instead of setting one; the result is whatever
        // MultiLanguages reports.
        if (locale == null) {
            return MultiLanguages.clearAppLanguage(activity);
        } else {
            return MultiLanguages.setAppLanguage(activity, locale);
        }
    }

    @Override
    public void startAppReview(Activity activity, IReview.ReviewCallback callback) {
        if (!mHasInit) {
            return;
        }
        SqReviewManager.getInstance().start(activity, callback);
    }

    @Override
    public void showExitDialog(SqSimpleInternalCallback<Bundle> callback) {
        // The default exit dialog shows nothing and reports success at once with an empty Bundle;
        // a null callback makes it a no-op.
        if (callback != null) {
            callback.onSuccess(new Bundle());
        }
    }

    @Override
    public Bundle getAppConfig() {
        // No init gate or null check, so the config bean must already be loaded here; its values
        // go out under pid, gid and refer.
        SqWanConfigBean bean = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        Bundle bundle = new Bundle();
        bundle.putString("pid", bean.getPartner());
        bundle.putString("gid", bean.getGameId());
        bundle.putString("refer", bean.getRefer());
        return bundle;
    }
}
