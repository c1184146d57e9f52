/*
 * Chooses which consent form implementation to use and relays the user's consent to the SDK's
 * privacy state. init reads the configured popup style and takes the first IPrivacy plugin that
 * says it can show that style, falling back to DefaultPrivacy. It then registers a listener that
 * copies every consent update into SdkPrivacy. init has to run before requestConsent, which
 * otherwise denies at once.
 */
package com.cyrelia.sqchannel.privacy;

import android.app.Activity;
import android.os.Bundle;

import com.sq.tool.logger.SQLog;
import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.privacy.SdkPrivacy;
import com.cyrelia.plugin.PluginManager;
import com.cyrelia.privacy.IPrivacy;
import com.privoza.official.function.init.business.DefaultPrivacy;

/**
 * @describe 渠道-用户协议管理器
 */
public class SqPrivacyManager {

    private IPrivacy mPrivacy;
    private static volatile SqPrivacyManager sInstance = null;

    private final IPrivacy.OnConsentUpdateListener mUpdater = information -> SdkPrivacy.getInstance().setUserConsent(information.getUserConsentMap());


    public static SqPrivacyManager getInstance() {
        if (sInstance == null) {
            synchronized (SqPrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new SqPrivacyManager();
                }
            }
        }
        return sInstance;
    }

    private SqPrivacyManager() {

    }

    public void init() {
        int popupStyle = SqPrivacyConfigBean.getInstance().getPopupStyle();
        SQLog.d("用户协议类型: " + popupStyle);

        //SDK中的插件
        IPrivacy privacy = null;
        // Plugins are tried in the order PluginManager returns them, and the loop stops at the
        // first match, so a later plugin that supports the same style is never used.
        for (IPrivacy iPrivacy : PluginManager.getInstance().getPlugins(IPrivacy.class)) {
            if (iPrivacy.isConsentFormAvailable(popupStyle)) {
                privacy = iPrivacy;
                SQLog.i("使用插件的用户协议: " + iPrivacy.getClass().getSimpleName());
                break;
            }
        }

        //SDK中找不到对应, 使用默认的
        if (privacy == null) {
            privacy = new DefaultPrivacy();
            SQLog.i("使用默认的用户协议");
        }

        privacy.registerConsentUpdateListener(null, mUpdater);
        mPrivacy = privacy;
    }

    public void requestConsent(Activity activity, Bundle extraData, IPrivacy.OnConsentListener listener) {
        if (mPrivacy == null) {
            SQLog.e("用户协议未初始化");
            // listener must not be null on this path, since onDenied is called on it without a
            // check.
            listener.onDenied();
            return;
        }
        mPrivacy.requestConsent(activity, extraData, listener);
    }
}
