package com.cyrelia.common.data.bean;

import android.content.Context;

import com.sq.sdk.tool.util.AppUtils;

import org.json.JSONObject;

/**
 * The m-layer init's "upgrade_config": {"type": 0 none | 1 forced | 2 optional, "version_code" of
 * the new package, "url", "title", "content"}. The update due after init is kept for the login.
 */
public class SqUpdateConfigBean {

    private static boolean sNeed;
    private static int sUpdateType;

    public int mUpdateType;
    public int mVersionCode;
    public String mUrl;
    public String mTitle;
    public String mContent;

    public static SqUpdateConfigBean parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        SqUpdateConfigBean bean = new SqUpdateConfigBean();
        bean.mUpdateType = config.optInt("type");
        bean.mVersionCode = config.optInt("version_code");
        bean.mUrl = config.optString("url");
        bean.mTitle = config.optString("title");
        bean.mContent = config.optString("content");
        return bean;
    }

    /**
     * An update is due when one is announced for a newer package than the installed one.
     */
    public boolean checkUpdate(Context context) {
        return mUpdateType != 0 && mVersionCode > AppUtils.getAppVersionCode(context, context.getPackageName());
    }

    public static void save(boolean need, int updateType) {
        sNeed = need;
        sUpdateType = updateType;
    }

    public static void save(boolean need) {
        save(need, 0);
    }

    public static boolean isNeed() {
        return sNeed;
    }

    public static boolean isForceUpdate() {
        return sNeed && sUpdateType == 1;
    }
}
