/*
 * Sends app events to Facebook App Events, renaming event names and parameter keys through an
 * EventConverter first. init initializes the Facebook SDK if needed, fills the converter and
 * creates the AppEventsLogger, so it must run before report. report then takes one of two paths. A
 * converted name of event_purchased becomes a built-in purchase log with an amount and a currency.
 * Any other non-empty name is logged as a custom event with a Bundle of string parameters.
 */
package com.cyrelia.media.statistics.sdk.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.tools.report.media.EventConverter;
import com.sq.tools.report.media.IMediaReporter;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Facebook implements IMediaReporter {
    private static final String TAG = "【Advertising】";
    /**
     * Created in init; report uses it without a null check.
     */
    private AppEventsLogger mLogger;
    private final EventConverter mEventConverter = new EventConverter();

    @Override
    public void init(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        initConverter();
        mLogger = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    private void initConverter() {
        mEventConverter.map("event_login", "event_login")
                       .map("reg", "fb_mobile_complete_registration")
                       .map("event_completed_tutorial", "fb_mobile_tutorial_completion")
                       .map("event_level_achieved", "fb_mobile_level_achieved")
                       .map("event_initiated_checkout", "fb_mobile_initiated_checkout");
    }

    @Override
    public void report(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys are renamed by convertParam and values stored as strings; a later key
                // renamed to the same name replaces the earlier value.
                bundle.putString(mEventConverter.convertParam(entry.getKey()), entry.getValue());
            }
        }
        String convertEvent = mEventConverter.convert(event);
        if (convertEvent != null && !convertEvent.isEmpty()) {
            // The purchase path ignores the Bundle and reads amount and currency from the raw
            // params under their af_ keys, not the converted keys.
            if ("event_purchased".equals(convertEvent)) {
                // -1 marks an amount that is missing or unparseable, which later leads to the zero
                // fallback.
                double revenue = -1;
                Currency currency = null;
                if (params != null) {
                    if (params.get("af_currency") != null) {
                        try {
                            // Currency.getInstance throws for a code it does not know, which
                            // leaves currency null.
                            currency = Currency.getInstance(params.get("af_currency"));
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    String revenueStr = params.get("af_revenue");
                    if (revenueStr != null) {
                        try {
                            revenue = Double.parseDouble(revenueStr);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
                // Example: af_revenue "4.99" with af_currency "USD" logs 4.99 USD, while a revenue
                // of "abc" or a missing af_currency logs 0 with a null currency instead.
                if (currency != null && revenue >= 0) {
                    mLogger.logPurchase(BigDecimal.valueOf(revenue), currency);
                } else {
                    mLogger.logPurchase(BigDecimal.valueOf(0), null);
                }
                SqLogUtil.i(TAG + "-->Facebook : sdk内置fb_mobile_purchase , price="
                            + revenue + ", currency=" + currency);
            } else {
                mLogger.logEvent(convertEvent, bundle);
                SqLogUtil.i(TAG + "-->Facebook : " + convertEvent + " , params : " + params);
            }
        } else {
            SqLogUtil.e(TAG + "-->Facebook : 无法上报" + event);
        }
    }

    @Override
    public void setUserConsent(Map<String, Boolean> consents) {

    }

    @Override
    public void setCustomId(Context context, String customUserId) {

    }

    @Override
    public String getUniqueId(Context context) {
        // Callers must not ask this reporter for a unique id, because the call always throws.
        throw new UnsupportedOperationException("facebook不支持获取唯一标识");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public String getRefer(Context context) {
        return null;
    }
}
