/*
 * Builds query-string URLs for web pages and classifies customer-service URLs. The public builders
 * gather values from SDK config, device data and the current user into a map and hand it to
 * constructUrlParam. constructUrlParam merges the map into the URL through OkHttp's HttpUrl, or
 * falls back to plain string concatenation when the URL cannot be parsed. getCommonParam returns a
 * similar map for callers to use themselves.
 */
package com.cyrelia.common.other;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.util.AppUtils;
import com.sq.sdk.tool.util.DeviceUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.SqInfoBean;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqLanguageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public class UrlUtil {
    private static final Pattern CUSTOMER_SERVICE_URL_PATTERN_1 =
            Pattern.compile("^https?://user\\.portal-a\\.example/service.*");
    private static final Pattern CUSTOMER_SERVICE_URL_PATTERN_2 =
            Pattern.compile("^https?://www\\.portal-b\\.example/(wap/)?CustomerService.*");

    /**
     * 是否为客服页面Url
     *
     * @param url 要判断的Url
     * @return boolean
     */
    public static boolean isCustomerServiceUrl(String url) {
        return url != null && !url.isEmpty() &&
                (CUSTOMER_SERVICE_URL_PATTERN_1.matcher(url).find() ||
                        CUSTOMER_SERVICE_URL_PATTERN_2.matcher(url).find());
    }

    /**
     * 构造网页访问的Url
     *
     * @param originalUrl 无参数的原来的Url
     * @return 有参数的访问Url
     */
    public static String constructWebUrlParam(Context context, String originalUrl) {
        SqWanConfigBean sqWanConfig = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        SqInfoBean sqInfo = SqSdkCommonDataRam.getInstance().getSqInfo();
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        // Without a logged-in user, the token parameter is sent as an empty string instead of
        // being left out.
        String token = userInfo != null ? userInfo.token : "";

        Map<String, String> params = new HashMap<>();
        params.put("pid", sqWanConfig.getPartner());
        params.put("gid", sqWanConfig.getGameId());
        params.put("refer", sqWanConfig.getRefer());
        params.put("dev", DevManager.getDev());
        params.put("version", AppUtils.getAppVersionName(context));
        params.put("sversion", sqInfo.sdkVersion);
        params.put("locale", SqLanguageUtil.getLanguageAndCountry(context));
        // Seconds since the epoch, as a decimal string.
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        params.put("token", token);

        String webUrl = constructUrlParam(originalUrl, params);

        // 完整Url带有token，只记录原始Url
        SqLogUtil.e("web Url: " + originalUrl);

        return webUrl;
    }

    public static String constructInlinePayUrlParam(Context context, String originalUrl, String productId, String moid) {
        SqWanConfigBean sqWanConfig = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        SqInfoBean sqInfo = SqSdkCommonDataRam.getInstance().getSqInfo();
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        String token = userInfo != null ? userInfo.token : "";

        Map<String, String> params = new HashMap<>();
        params.put("pid", sqWanConfig.getPartner());
        params.put("gid", sqWanConfig.getGameId());
        params.put("refer", sqWanConfig.getRefer());
        params.put("dev", DevManager.getDev());
        params.put("version", AppUtils.getAppVersionName(context));
        params.put("sversion", sqInfo.sdkVersion);
        params.put("locale", SqLanguageUtil.getLanguageAndCountry(context));
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        params.put("token", token);

        // Payment values are added on top of the same base set used by constructWebUrlParam,
        // followed by the package name and device ids.
        params.put("product_id", productId);
        params.put("moid", moid);

        params.put("package_name", context.getPackageName());
        params.put("android_id", DevManager.getAndroidId());
        params.put("afid", DevManager.getAfId());

        String webUrl = constructUrlParam(originalUrl, params);

        // 完整Url带有token，只记录原始Url
        SqLogUtil.e("InlinePay Url: " + originalUrl);

        return webUrl;
    }

    /**
     * 强制构造一个Url，可能会生成一个错误的Url
     */
    @Deprecated
    private static String constructUrlParamForce(String url, Map<String, String> params) {
        if (params != null) {
            String paramsStr = "";
            for (String key : params.keySet()) {
                // Keys and values are appended raw with no percent-encoding, in HashMap iteration
                // order, so the order is not fixed; a null value becomes the text null.
                paramsStr += key + "=" + params.get(key) + "&";
            }

            if (paramsStr.endsWith("&")) {
                paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
            }

            if (!TextUtils.isEmpty(paramsStr)) {
                url = url + (url.contains("?") ? "&" : "?") + paramsStr;
            }
        }
        return url;
    }

    /**
     * 构造有参数的Url
     *
     * @param originalUrl 无参数的原来的Url
     * @param map         参数Map
     * @return 有参数的Url
     */
    public static String constructUrlParam(String originalUrl, Map<String, String> map) {
        // With no parameters, the input is returned as is, even when it is null.
        if (map == null || map.isEmpty()) {
            return originalUrl;
        }

        if (originalUrl == null || originalUrl.isEmpty()) {
            return constructUrlParamForce(originalUrl, map);
        }

        // HttpUrl.parse returns null for text that is not an absolute http or https URL, which
        // sends such input down the concatenation path.
        HttpUrl httpUrl = HttpUrl.parse(originalUrl);
        if (httpUrl == null) {
            return constructUrlParamForce(originalUrl, map);
        }

        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (String key : map.keySet()) {
            if (key != null) {
                builder.setQueryParameter(key, map.get(key));
            }
        }

        return builder.build().toString();
    }

    /**
     * 生成公共参数Map
     */
    public static Map<String, String> getCommonParam(Context context) {
        SqWanConfigBean sqWanConfig = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        SqInfoBean sqInfo = SqSdkCommonDataRam.getInstance().getSqInfo();
        TimeZone timeZone = TimeZone.getDefault();
        Map<String, String> params = new HashMap<>();

        // Here version is the integer version code as a string, whereas the URL builders above
        // send the version name.
        String version = AppUtils.getAppVersionCode(context, context.getPackageName()) + "";
        params.put("pid", sqWanConfig.getPartner());
        params.put("gid", sqWanConfig.getGameId());
        params.put("refer", sqWanConfig.getRefer());
        params.put("dev", DevManager.getDev());
        params.put("android_id", DevManager.getAndroidId());
        params.put("gaid", DevManager.getGaid());
        params.put("afid", DevManager.getAfId());
        params.put("version", version);
        params.put("sversion", sqInfo.sdkVersion);
        params.put("os", DeviceUtils.getOS());
        params.put("over", DeviceUtils.getOver());
        params.put("brand", DeviceUtils.getBrand());
        params.put("time", "" + (System.currentTimeMillis() / 1000));
        // Raw UTC offset in seconds, excluding daylight saving; for UTC+8 this is 28800000 ms /
        // 1000 = 28800.
        params.put("timezone", "" + (timeZone.getRawOffset() / 1000));
        params.put("locale", SqLanguageUtil.getLanguageAndCountry(context));
        params.put("country_code", SqLanguageUtil.getCountry(context));

        return params;
    }
}
