package com.privoza.official;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;

import org.json.JSONObject;

/**
 * Reports to the SDK server that a share was made and that a rewarded ad earned its reward.
 */
public class SqPlatformHttpUtil {

    public static void reportShareEvent2SQ(String platform, SqHttpCallback<JSONObject> callback) {
        SqRequest.of(UrlSqPlatform.URL_SHARE_REPORT)
                .addParam("platform", platform)
                .post(callback);
    }

    public static void reportAdEvent2SQ(String placement, SqHttpCallback<JSONObject> callback) {
        SqRequest.of(UrlSqPlatform.URL_AD_REWARD)
                .addParam("placement", placement)
                .post(callback);
    }
}
