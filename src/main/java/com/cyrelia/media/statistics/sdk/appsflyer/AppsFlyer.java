/*
 * Forwards app events to the AppsFlyer SDK after renaming them through an EventConverter filled
 * with internal-to-AppsFlyer name pairs. init must run first. It reads the dev key from a string
 * resource and starts the SDK only when ConfigUtil accepts the key. It records that outcome in
 * mEnable, which report checks before every send. Because init tells the SDK to wait for a
 * customer user id, setCustomId is the call that releases the held-back session.
 */
package com.cyrelia.media.statistics.sdk.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.tools.report.media.EventConverter;
import com.sq.tools.report.media.IMediaReporter;
import com.cyrelia.common.util.ConfigUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.media.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyer implements IMediaReporter {
    private static final String TAG = "【Advertising】";
    /**
     * Set only by init, so it stays false until init runs and reports made before then are logged
     * as warnings and dropped.
     */
    private boolean mEnable;
    private Context mContext;

    private final EventConverter mEventConverter = new EventConverter();

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        String appKey = SqResUtilEx.getStringById(R.string.__sq_appsflyer_key);
        if (ConfigUtil.isValidParameter(appKey)) {
            initConverter();
            AppsFlyerLib.getInstance().setDebugLog(true);
            // With this flag the SDK holds back launch reporting until setCustomerIdAndLogSession
            // in setCustomId supplies the user id.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            AppsFlyerLib.getInstance().init(appKey, null, mContext);
            AppsFlyerLib.getInstance().start(mContext);
            mEnable = true;
        } else {
            SqLogUtil.e(TAG + "AppsFlyer的key配置异常");
            mEnable = false;
        }
    }

    private void initConverter() {
        mEventConverter.map("event_login", "af_login")
                       .map("reg", "af_complete_registration")
                       .map("event_create_role", "af_event_create_role")
                       .map("event_completed_tutorial", "af_tutorial_completion")
                       .map("event_level_achieved", "af_level_achieved")
                       .map("join_group", "af_join_group")
                       .map("event_initiated_checkout", "af_initiated_checkout")
                       .map("event_purchased", "af_purchase");
    }

    @Override
    public void report(String event, Map<String, String> params) {
        if (!mEnable) {
            SqLogUtil.w(TAG + "AppsFlyer无效, 无法上报: " + event);
            return;
        }
        Map<String, Object> convertParam;
        if (params != null) {
            convertParam = new HashMap<>();
            // Each key is renamed by the converter; if two keys rename to the same name, the one
            // iterated later overwrites the earlier one in the HashMap.
            for (String key : params.keySet()) {
                convertParam.put(mEventConverter.convertParam(key), params.get(key));
            }
        } else {
            // An immutable empty map, so the SDK receives no parameters rather than null.
            convertParam = Collections.emptyMap();
        }
        String convertEvent = mEventConverter.convert(event);
        if (convertEvent != null && !convertEvent.isEmpty()) {
            // Adds the AppsFlyer prefix to rank events: a converted name of event_rank_10 is sent
            // as af_event_rank_10.
            if (convertEvent.startsWith("event_rank_")) {
                convertEvent = "af_" + convertEvent;
            }
            AppsFlyerLib.getInstance().logEvent(mContext, convertEvent, convertParam);
            SqLogUtil.i(TAG + "-->AppsFlyer : " + convertEvent + " , params : " + convertParam);
        } else {
            // A null or empty converted name means the event is not sent at all; only this error
            // log records it.
            SqLogUtil.e(TAG + "-->AppsFlyer : 无法上报" + event);
        }
    }

    @Override
    public void setUserConsent(Map<String, Boolean> consents) {

    }

    @Override
    public void setCustomId(Context context, String customUserId) {
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customUserId, context.getApplicationContext());
    }

    @Override
    public String getUniqueId(Context context) {
        // A null id from the SDK becomes an empty string, so callers never receive null.
        String id = AppsFlyerLib.getInstance().getAppsFlyerUID(context.getApplicationContext());
        return id == null ? "" : id;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return "AppsFlyer";
    }

    @Override
    public String getRefer(Context context) {
        return null;
    }
}
