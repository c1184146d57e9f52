/*
 * Implements IAdvertisement with Google Mobile Ads rewarded ads, gated by the User Messaging
 * Platform consent flow. init reads the ad unit id from a string resource, asks UMP for consent
 * info, shows the consent form if required, and initializes MobileAds only when canRequestAds() is
 * true. Loading stores the ad in mRewardedAd; showing uses that cached ad or loads one on demand.
 * The cache is cleared once an ad is shown or fails to show. Failures and play events go to
 * EventReporter as ads_play_fail, ads_play_begin and ads_play_succ, each tagged with the ad unit
 * id.
 */
package com.cyrelia.media.ad.google;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.util.ConfigUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.plugin.core.Plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Plugin(desc = "谷歌AdMob", key = "admob")
public class GoogleAdMob implements IAdvertisement {

    private static final String NAME = "google_adv";

    /**
     * mAdId is filled in init and lazily by getAdId. mConsentInformation stays null until init
     * reaches gatherConsent, which keeps every load blocked before then.
     */
    private String mAdId;
    private ConsentInformation mConsentInformation;
    private RewardedAd mRewardedAd;

    @Override
    public void init(Activity activity, Callback callback) {
        SqLogUtil.d("【Ad】" + getName() + "开始初始化");
        mAdId = SqResUtilEx.getStringById(R.string.__sq_google_admob_ad_unit_id);
        // With no valid ad unit id, init returns without calling either callback method, so the
        // wrapper's init flag stays unset.
        if (!ConfigUtil.isValidParameter(mAdId)) {
            SqLogUtil.w("【Ad】" + getName() + "没有配置广告单元id, 不进行初始化");
            return;
        }
        gatherConsent(activity, callback);
    }

    /**
     * Both paths end in initializeMobileAdsSdk. Update success gets there after the consent form
     * is shown or skipped, passing any form error; update failure gets there directly with its
     * error. Either way the decision comes from canRequestAds().
     */
    private void gatherConsent(Activity activity, Callback callback) {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        mConsentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        formError -> initializeMobileAdsSdk(activity, formError, callback)
                ),
                (FormError formError) -> initializeMobileAdsSdk(activity, formError, callback)
        );
    }

    /**
     * A form error is only logged and does not by itself stop initialization. The -3704 failure is
     * reported to EventReporter only when a callback is present.
     */
    private void initializeMobileAdsSdk(Activity activity, FormError formError, Callback callback) {
        if (formError != null) {
            SqLogUtil.e("【Ad】" + getName() + "检查协议异常, code=" + formError.getErrorCode() + ", msg=" + formError.getMessage());
        }
        if (mConsentInformation != null && mConsentInformation.canRequestAds()) {
            MobileAds.initialize(activity, initializationStatus -> {
                SqLogUtil.i("【Ad】" + getName() + "初始化成功");
                if (callback != null) {
                    callback.onSuccess(mAdId, getName());
                }
            });
        } else {
            SqLogUtil.e("【Ad】" + getName() + "用户不同意协议, 不进行初始化");
            if (callback != null) {
                reportAdError(-3704, "用户不同意协议, 不进行初始化");
                callback.onError(getName(), -3704, "No Consent");
            }
        }
    }

    @Override
    public void loadRewardedAd(Activity activity) {
        loadRewardedAd(activity, null);
    }

    /**
     * callback is null for preloads, so the result is then only stored in mRewardedAd. The -3704
     * and -3703 failures are built as LoadAdError objects here, so on-demand callers handle them
     * like SDK load errors.
     */
    private void loadRewardedAd(Activity activity, RewardedAdLoadCallback callback) {
        if (mConsentInformation == null || !mConsentInformation.canRequestAds()) {
            SqLogUtil.e("【Ad】" + getName() + "用户不同意协议, 不加载广告");
            if (callback != null) {
                callback.onAdFailedToLoad(new LoadAdError(-3704, "没有获得用户同意, 无法加载广告", "", null, null));
            }
            return;
        }
        String adId = getAdId();
        if (!ConfigUtil.isValidParameter(adId)) {
            SqLogUtil.e("【Ad】" + getName() + "没有配置广告单元id, 无法加载广告");
            if (callback != null) {
                callback.onAdFailedToLoad(new LoadAdError(-3703, "没有配置广告单元id, 无法加载广告", "", null, null));
            }
            return;
        }
        SqLogUtil.d("【Ad】" + getName() + "开始加载广告");
        RewardedAd.load(activity, adId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                SqLogUtil.e("【Ad】" + getName() + "广告加载失败, " + loadAdError);
                if (callback != null) {
                    callback.onAdFailedToLoad(loadAdError);
                }
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                SqLogUtil.i("【Ad】" + getName() + "广告加载成功, " + rewardedAd.getAdUnitId());
                mRewardedAd = rewardedAd;
                if (callback != null) {
                    callback.onAdLoaded(rewardedAd);
                }
            }
        });
    }

    /**
     * ads_play_begin is reported before any check, so it is sent even when the ad then fails to
     * load or show.
     */
    @Override
    public void showRewardedAd(Activity activity, ShowCallback callback) {
        reportAdEvent("ads_play_begin");
        if (mRewardedAd != null) {
            SqLogUtil.d("【Ad】" + getName() + "使用预加载广告");
            showRewardedAd(activity, mRewardedAd, callback);
        } else {
            // On-demand path: any load failure, including no consent or no ad unit id, is reported
            // as ads_play_fail and passed on as onError with the load error's code.
            loadRewardedAd(activity, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    reportAdError(loadAdError.getCode(), loadAdError.getMessage());
                    // 加载广告失败, 回调给外边报错
                    if (callback != null) {
                        callback.onError(getName(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    // 记录本次广告实例
                    mRewardedAd = rewardedAd;
                    // 加载成功, 显示广告
                    showRewardedAd(activity, rewardedAd, callback);
                }
            });
        }
    }

    /**
     * The reward listener and the dismissal callback share earn. If the reward arrived, onSuccess
     * was already sent from handleUserEarned and dismissal adds nothing. If the ad closes without
     * a reward, the caller gets onCancel instead. A show failure clears the cache and yields
     * onError.
     */
    private void showRewardedAd(Activity activity, RewardedAd rewardedAd, ShowCallback callback) {
        AtomicBoolean earn = new AtomicBoolean();
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                SqLogUtil.d("【Ad】" + getName() + "广告消失, " + rewardedAd.getAdUnitId());
                if (!earn.get()) {
                    SqLogUtil.w("【Ad】" + getName() + "用户没有获取到激励, " + rewardedAd.getAdUnitId());
                    if (callback != null) {
                        callback.onCancel(getName());
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // 广告无法展示, 清空广告
                mRewardedAd = null;
                SqLogUtil.d("【Ad】" + getName() + "广告展示失败, " + rewardedAd.getAdUnitId() + ", " + adError);
                reportAdError(adError.getCode(), adError.getMessage());
                if (callback != null) {
                    callback.onError(getName(), adError.getCode(), adError.getMessage());
                }
            }

            // Clearing the cache once shown means the next show must use a newer preload or load
            // on demand.
            @Override
            public void onAdShowedFullScreenContent() {
                SqLogUtil.d("【Ad】" + getName() + "广告展示成功, " + rewardedAd.getAdUnitId());
                mRewardedAd = null;
            }

        });
        rewardedAd.show(activity, (RewardItem rewardItem) -> {
            earn.set(true);
            handleUserEarned(rewardedAd.getAdUnitId(), rewardItem, callback);
        });
    }

    /**
     * ads_play_succ is reported only when a callback is present, in step with the success
     * callback.
     */
    private void handleUserEarned(String adUnitId, RewardItem item, ShowCallback callback) {
        SqLogUtil.i("【Ad】" + getName() + "用户获取激励成功[" + adUnitId + "], " + item.getType() + ", " + item.getAmount());
        if (callback != null) {
            reportAdEvent("ads_play_succ");
            callback.onSuccess(adUnitId, getName());
        }
    }

    /**
     * Caches the resource value; while it is null the resource is read again on each call.
     */
    private String getAdId() {
        if (mAdId != null) {
            return mAdId;
        }
        return mAdId = SqResUtilEx.getStringById(R.string.__sq_google_admob_ad_unit_id);
    }

    private void reportAdError(int errorCode, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("err_code", errorCode);
        params.put("reason_fail", errorMsg);
        params.put("ad_unit_id", getAdId());
        EventReporter.getInstance().report("ads_play_fail", params);
    }

    private void reportAdEvent(String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_unit_id", getAdId());
        EventReporter.getInstance().report(event, params);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
