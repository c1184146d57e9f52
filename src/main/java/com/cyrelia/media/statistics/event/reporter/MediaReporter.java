/*
 * A singleton that starts each analytics reporter once and keeps only those whose init succeeded.
 * It then fans every event out to them, and a reporter that throws while reporting is logged
 * without stopping the others. After init, every non-null current user pushes the consent flag and
 * uid to all kept reporters. Events sent before init, or when every reporter failed, are logged
 * and dropped.
 */
package com.cyrelia.media.statistics.event.reporter;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.tools.report.media.IMediaReporter;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.privacy.SdkPrivacy;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.media.statistics.sdk.appsflyer.AppsFlyer;
import com.cyrelia.media.statistics.sdk.facebook.Facebook;
import com.cyrelia.media.statistics.sdk.firebase.Firebase;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's statistics for the analytics SDKs (Firebase, Facebook, AppsFlyer). Started with the
 * SDK's init; each login hands them the user's id and consent.
 */
public class MediaReporter {

    private static final String TAG = "【Advertising】";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile MediaReporter sInstance;

    /**
     * Copy-on-write, so the loops in report and in the user observer can iterate while init adds
     * reporters.
     */
    private final List<IMediaReporter> mReporters = new CopyOnWriteArrayList<>();
    private final AppsFlyer mAppsFlyer = new AppsFlyer();
    private Context mContext;

    public static MediaReporter getInstance() {
        if (sInstance == null) {
            synchronized (MediaReporter.class) {
                if (sInstance == null) {
                    sInstance = new MediaReporter();
                }
            }
        }
        return sInstance;
    }

    private MediaReporter() {
    }

    /**
     * Main thread (it observes the current user).
     */
    public void init(Context context) {
        // A set mContext marks init as done, and a second call returns at once.
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        // The default Firebase app is created only when none exists yet, so repeated setups don't
        // make a duplicate.
        if (FirebaseApp.getApps(mContext).isEmpty()) {
            FirebaseApp.initializeApp(mContext);
        }
        // A reporter that throws here is never added, so later events skip it.
        for (IMediaReporter reporter : new IMediaReporter[]{new Firebase(), new Facebook(), mAppsFlyer}) {
            try {
                reporter.init(mContext);
                mReporters.add(reporter);
                SqLogUtil.i(TAG + reporter + "初始化成功");
            } catch (Throwable t) {
                SqLogUtil.e(TAG + reporter + "初始化失败", t);
            }
        }
        // The AppsFlyer id is stored only if AppsFlyer's init succeeded.
        if (mReporters.contains(mAppsFlyer)) {
            DeviceInfo.getInstance().setAfId(mAppsFlyer.getUniqueId(mContext));
        }
        // observeForever needs the main thread and keeps this observer for the life of the
        // process.
        UserInfoManager.getInstance().getCurrentUserLiveData().observeForever(user -> {
            if (user == null) {
                return;
            }
            // Consent is one "all" flag from SdkPrivacy, read fresh on each user change.
            Map<String, Boolean> consents = Collections.singletonMap("all", SdkPrivacy.getInstance().isAllConsent());
            for (IMediaReporter reporter : mReporters) {
                reporter.setUserConsent(consents);
                reporter.setCustomId(mContext, user.uid);
            }
        });
    }

    public void reportRegister() {
        report("reg", new HashMap<>());
    }

    public void reportLogin() {
        report("event_login", new HashMap<>());
    }

    public void reportCheckout() {
        report("event_initiated_checkout", new HashMap<>());
    }

    /**
     * Both values pass through as strings under the af_revenue and af_currency keys.
     */
    public void reportPurchase(String money, String currency) {
        Map<String, String> params = new HashMap<>();
        params.put("af_revenue", money);
        params.put("af_currency", currency);
        report("event_purchased", params);
    }

    public void report(String event, Map<String, String> params) {
        if (mReporters.isEmpty()) {
            SqLogUtil.w(TAG + "未初始化, 无法上报" + event);
            return;
        }
        for (IMediaReporter reporter : mReporters) {
            try {
                reporter.report(event, params);
            } catch (Throwable t) {
                SqLogUtil.e(TAG + reporter + "上报" + event + "异常", t);
            }
        }
    }
}
