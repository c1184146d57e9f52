/*
 * Sends app events to Firebase Analytics and captures the Firebase app instance id as this
 * reporter's unique id. init creates the FirebaseAnalytics instance and fills the EventConverter.
 * report renames the event and its parameter keys and logs them with a Bundle. setUserConsent
 * grants all four consent types only when SdkPrivacy reports full consent, then asynchronously
 * requests the app instance id and stores it in mAppId and DeviceInfo. getUniqueId therefore
 * returns an empty string until init and setUserConsent have both run and that request has
 * succeeded.
 */
package com.cyrelia.media.statistics.sdk.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.tools.report.media.EventConverter;
import com.sq.tools.report.media.IMediaReporter;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.privacy.SdkPrivacy;

import java.util.EnumMap;
import java.util.Map;

public class Firebase implements IMediaReporter {
    private static final String TAG = "【Advertising】";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Written only by the success listener in setUserConsent, so it is null until that listener
     * fires.
     */
    private String mAppId;
    private final EventConverter mEventConverter = new EventConverter();

    @Override
    public void init(Context context) {
        initConverter();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    private void initConverter() {
        mEventConverter.map("event_login", "login")
                       .map("reg", "sign_up")
                       .map("event_completed_tutorial", "tutorial_complete")
                       .map("event_level_achieved", "level_up")
                       .map("event_initiated_checkout", "begin_checkout")
                       .map("event_purchased", "purchase");
    }

    @Override
    public void report(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys go through convertParam and values are put as strings; a key renamed to a
                // name already present replaces that entry.
                bundle.putString(mEventConverter.convertParam(entry.getKey()), entry.getValue());
            }
        }
        String convertEvent = mEventConverter.convert(event);
        // A null or empty converted name skips logEvent, so the event is dropped with only an
        // error log.
        if (convertEvent != null && !convertEvent.isEmpty()) {
            mFirebaseAnalytics.logEvent(convertEvent, bundle);
            SqLogUtil.i(TAG + "-->Firebase : " + convertEvent + " , params : " + params);
        } else {
            SqLogUtil.e(TAG + "-->Firebase : 无法上报" + event);
        }
    }

    @Override
    public void setUserConsent(Map<String, Boolean> consents) {
        // The consent decision comes from SdkPrivacy, not from the consents argument; a null
        // analytics instance also lands in the warning branch.
        if (SdkPrivacy.getInstance().isAllConsent() && mFirebaseAnalytics != null) {
            SqLogUtil.i("用户同意firebase收集用户信息");
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> firebaseConsents =
                    new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            firebaseConsents.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            firebaseConsents.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            firebaseConsents.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            firebaseConsents.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            mFirebaseAnalytics.setConsent(firebaseConsents);
        } else {
            SqLogUtil.w("用户不同意firebase收集用户信息");
        }
        // The id request runs whatever the consent outcome, but it needs init to have created the
        // analytics instance.
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.getAppInstanceId().addOnSuccessListener(appInstanceId -> {
            // A null id leaves any earlier mAppId and the DeviceInfo value unchanged.
            if (appInstanceId != null) {
                SqLogUtil.i(TAG + "Firebase App Instance Id获取成功: " + appInstanceId);
                mAppId = appInstanceId;
                DeviceInfo.getInstance().setFirebaseId(appInstanceId);
            }
        });
    }

    @Override
    public void setCustomId(Context context, String customUserId) {

    }

    @Override
    public String getUniqueId(Context context) {
        return mAppId == null ? "" : mAppId;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return "Firebase";
    }

    @Override
    public String getRefer(Context context) {
        return null;
    }
}
