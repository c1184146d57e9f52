/*
 * Builds three configuration beans from the app's assets and resources on first request, caches
 * them and hands out the same instance afterwards. Each getter is synchronized on the singleton,
 * so concurrent first calls build a bean only once. All reads go through SQContextWrapper's
 * application context, so SQContextWrapper.init must have run first, as SqApplicationLike.onCreate
 * does.
 */
package com.cyrelia.common.data.external;

import android.content.res.Resources;

import com.sq.channel.base.R;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.MultiConfigBean;
import com.cyrelia.common.data.bean.SqInfoBean;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.util.SQContextWrapper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's configuration in memory, read once from the app's assets and settings.
 */
public class SqSdkCommonDataRam {

    private static final String TAG = "【Data】";
    private static final SqSdkCommonDataRam INSTANCE = new SqSdkCommonDataRam();

    private String mAppKey;
    private SqWanConfigBean mSqWanConfig;
    private SqInfoBean mSqInfo;
    private MultiConfigBean mMultiConfig;

    public static SqSdkCommonDataRam getInstance() {
        return INSTANCE;
    }

    public void saveAppKey(String appKey) {
        mAppKey = appKey;
    }

    public synchronized SqWanConfigBean getSqWanConfig() {
        if (mSqWanConfig == null) {
            Map<String, String> values = new HashMap<>();
            try (InputStream in = SQContextWrapper.getApplicationContext().getAssets().open("37wan_config.xml")) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, null);
                // Only elements at depth 2, the root's direct children, are kept: for
                // <config><gameid>100</gameid></config> the map gets gameid=100, with the text
                // trimmed.
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        values.put(parser.getName(), parser.nextText().trim());
                    }
                }
            } catch (Exception e) {
                SqLogUtil.e(TAG + "读取37wan_config.xml失败", e);
            }
            mSqWanConfig = new SqWanConfigBean(values.get("gameid"), values.get("partner"), values.get("referer"));
        }
        return mSqWanConfig;
    }

    public synchronized SqInfoBean getSqInfo() {
        if (mSqInfo == null) {
            mSqInfo = new SqInfoBean();
            mSqInfo.sdkVersion = resources().getString(R.string.__sq_sdk_version);
        }
        return mSqInfo;
    }

    public synchronized MultiConfigBean getMultiConfig() {
        // The three resource values are read together once; later calls return the cached bean
        // without reading resources again.
        if (mMultiConfig == null) {
            Resources res = resources();
            mMultiConfig = new MultiConfigBean();
            mMultiConfig.pay = res.getString(R.string.__sq_multi_pay);
            mMultiConfig.isOfficial = res.getBoolean(R.bool.__sq_multi_official);
            mMultiConfig.buglessEnable = res.getBoolean(R.bool.__sq_multi_bugless);
        }
        return mMultiConfig;
    }

    private static Resources resources() {
        return SQContextWrapper.getApplicationContext().getResources();
    }
}
