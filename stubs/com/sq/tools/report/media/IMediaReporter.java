// Stand-in for the maker's media-report library (com.sq.tools.report.media): one analytics SDK
// (Firebase, Facebook, AppsFlyer) as the SDK's media reporter drives it.
package com.sq.tools.report.media;

import android.content.Context;

import java.util.Map;

public interface IMediaReporter {

    void init(Context context);

    void report(String event, Map<String, String> params);

    void setUserConsent(Map<String, Boolean> consents);

    void setCustomId(Context context, String customUserId);

    String getUniqueId(Context context);

    String getName();

    String getRefer(Context context);
}
