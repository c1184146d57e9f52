package com.cyrelia.iap.google;

import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.IapPayWay;
import com.cyrelia.iap.base.report.ReportWrapperIap;
import com.cyrelia.plugin.core.Plugin;
import com.cyrelia.plugin.core.PluginType;

/**
 * The "google" pay plugin: Google Play's billing; the server checks a purchase by its token.
 */
@Plugin(type = PluginType.IAP, key = "google", desc = "Google Play")
public class GooglePayWay extends IapPayWay implements IPayWay {

    public GooglePayWay() {
        super(new ReportWrapperIap(new GoogleIap()), purchase -> purchase.purchaseId().value);
    }
}
