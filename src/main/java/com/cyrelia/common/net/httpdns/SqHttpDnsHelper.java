package com.cyrelia.common.net.httpdns;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.net.UrlSqPlatform;

import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;

/**
 * Resolves the SDK server's host once the m-layer init has settled it, off the main thread, so
 * that later requests find it in the resolver's cache.
 */
public class SqHttpDnsHelper {

    private static final String TAG = "【HttpDns】";
    private static final SqHttpDnsHelper INSTANCE = new SqHttpDnsHelper();

    public static SqHttpDnsHelper getInstance() {
        return INSTANCE;
    }

    public void buildDnsHost() {
        ThreadHelper.getInstance().execute(() -> {
            try {
                String host = new URL(UrlSqPlatform.URL_M_INIT).getHost();
                SqLogUtil.d(TAG + host + " -> " + Arrays.toString(InetAddress.getAllByName(host)));
            } catch (Exception e) {
                SqLogUtil.w(TAG + "解析失败, " + e);
            }
        });
    }
}
