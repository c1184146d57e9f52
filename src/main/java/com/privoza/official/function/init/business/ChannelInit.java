package com.privoza.official.function.init.business;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;

/**
 * The channel's (s-layer) init, started by SeaChannel.init: the s-layer activation.
 */
public class ChannelInit {

    private static final String TAG = "【Init S】";

    /**
     * The privacy protocol of the last s-layer activation (version, re-sign needed, re-sign page),
     * null when the answer had none; for the consent request (DefaultPrivacy, in this package).
     */
    static SActiveHelper.SActiveBean sProtocol;

    public void init(final SdkInitListener listener) {
        new SActiveHelper().active(new SActiveHelper.SActiveListener() {
            @Override
            public void onInitSuccess(SActiveHelper.SActiveBean bean) {
                sProtocol = bean;
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(SqInitError error) {
                SqLogUtil.e(TAG + "渠道初始化失败, " + error);
                listener.onInitFail(error);
            }
        });
    }
}
