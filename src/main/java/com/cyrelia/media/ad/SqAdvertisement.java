/*
 * Front door for rewarded ads: a lazily created singleton that looks up the IAdvertisement plugin
 * registered under "admob" and forwards init and show calls to it. When no plugin is found, init
 * and show fail at once with code -3700. Two flags guard the flow. mInit is set only from the
 * plugin's init success and gates showing (-3701). mShowing blocks a second show until the plugin
 * reports cancel, success or error (-3702). After init succeeds and after every show outcome it
 * asks the plugin to load another rewarded ad, so one is ready next time.
 */
package com.cyrelia.media.ad;

import android.app.Activity;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.plugin.PluginManager;

public class SqAdvertisement {

    private static final String TAG = "【Ad】";

    private static SqAdvertisement sInstance;

    /**
     * Resolved once in the constructor; if null it stays null for the life of the singleton.
     */
    private final IAdvertisement mAd;

    private boolean mInit;
    private boolean mShowing;

    public static SqAdvertisement getInstance() {
        if (sInstance == null) {
            synchronized (SqAdvertisement.class) {
                if (sInstance == null) {
                    sInstance = new SqAdvertisement();
                }
            }
        }
        return sInstance;
    }

    private SqAdvertisement() {
        mAd = PluginManager.getInstance().getPlugin(IAdvertisement.class, "admob");
        if (mAd == null) {
            SqLogUtil.w(TAG + "缺少谷歌广告插件, 不支持谷歌广告");
        }
    }

    public void init(Activity activity, IAdvertisement.Callback callback) {
        if (mAd == null) {
            SqLogUtil.e(TAG + "不支持广告功能");
            if (callback != null) {
                callback.onError("NULL", -3700, "不支持");
            }
            return;
        }
        // Repeat calls after a successful init return here without touching the callback.
        if (mInit) return;
        mAd.init(activity, new IAdvertisement.Callback() {
            // The caller's callback runs before the preload request is issued, so it sees the
            // success even if that load later fails.
            @Override
            public void onSuccess(String adUnitId, String name) {
                mInit = true;
                if (callback != null) {
                    callback.onSuccess(adUnitId, name);
                }
                // 调用谷歌广告预加载广告
                mAd.loadRewardedAd(activity);
            }

            @Override
            public void onError(String name, int errorCode, String errorMsg) {
                mInit = false;
                if (callback != null) {
                    callback.onError(name, errorCode, errorMsg);
                }
            }
        });
    }

    public void showRewardedAd(Activity activity, IAdvertisement.ShowCallback callback) {
        if (mAd == null) {
            SqLogUtil.e(TAG + "不支持广告功能");
            if (callback != null) {
                callback.onError("NULL", -3700, "不支持");
            }
            return;
        }
        if (!mInit) {
            SqLogUtil.e(TAG + "未初始化完成");
            if (callback != null) {
                callback.onError(mAd.getName(), -3701, "未初始化");
            }
            return;
        }
        if (mShowing) {
            SqLogUtil.e(TAG + "正在展示广告, 不要重复调用");
            if (callback != null) {
                callback.onError(mAd.getName(), -3702, "正在展示广告");
            }
            return;
        }
        // Set before the plugin call so that a second showRewardedAd made while this one is
        // pending is rejected; each of the three callbacks below clears it and then starts a fresh
        // preload.
        mShowing = true;
        mAd.showRewardedAd(activity, new IAdvertisement.ShowCallback() {
            @Override
            public void onCancel(String name) {
                mShowing = false;
                if (callback != null) {
                    callback.onCancel(name);
                }
                SqLogUtil.d(TAG + name + "广告展示取消" + ", " + "重新预加载广告");
                mAd.loadRewardedAd(activity);
            }

            @Override
            public void onSuccess(String adUnitId, String name) {
                mShowing = false;
                if (callback != null) {
                    callback.onSuccess(adUnitId, name);
                }
                SqLogUtil.d(TAG + name + "广告展示成功" + ", " + "重新预加载广告");
                mAd.loadRewardedAd(activity);
            }

            @Override
            public void onError(String name, int errorCode, String errorMsg) {
                mShowing = false;
                if (callback != null) {
                    callback.onError(name, errorCode, errorMsg);
                }
                SqLogUtil.d(TAG + name + "广告展示失败" + ", " + "重新预加载广告");
                mAd.loadRewardedAd(activity);
            }
        });
    }

}
