package com.privoza.official.function.init.business;

import android.app.Activity;
import android.os.Bundle;

import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.privacy.SdkPrivacy;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.platform.ui.FirstLoginAgreementCommonDialog;
import com.cyrelia.privacy.BasePrivacy;
import com.cyrelia.privacy.ConsentInformation;
import com.cyrelia.privacy.EmptyConsentInformation;

/**
 * The SDK's own agreement form, for every popup style: the first-login agreement dialog of the
 * configured style (the dialog itself stores the consents in SdkPrivacy, this form the agreed version).
 */
public class DefaultPrivacy extends BasePrivacy {

    private static final int CONSENT_GRANTED = 1;

    @Override
    public boolean isConsentFormAvailable(int popupStyle) {
        return true;
    }

    @Override
    public void requestConsent(Activity activity, Bundle extraData, OnConsentListener listener) {
        // Asked once; asked again (the re-sign form) only when the s-init says that users who agreed
        // to older terms must agree to this version.
        SActiveHelper.SActiveBean protocol = ChannelInit.sProtocol;
        int version = protocol == null ? 0 : protocol.privacyVersion;
        int agreed = SdkPrivacy.getInstance().getAgreedVersion();
        if (agreed >= 0 && (agreed >= version || !protocol.needResignPrivacy)) {
            listener.onGranted(new EmptyConsentInformation(CONSENT_GRANTED));
            return;
        }
        FirstLoginAgreementCommonDialog dialog = FirstLoginAgreementCommonDialog.newInstance(agreed >= 0
                ? FirstLoginAgreementCommonDialog.TYPE_RESIGN : SqPrivacyConfigBean.getInstance().getPopupStyle());
        dialog.setAcceptListener(new FirstLoginAgreementCommonDialog.AgreementAcceptListener() {
            @Override
            public void onAccept() {
                SdkPrivacy.getInstance().setAgreedVersion(version);
                ConsentInformation information = new EmptyConsentInformation(CONSENT_GRANTED);
                updateConsentInformation(information);
                listener.onGranted(information);
            }

            @Override
            public void onReject() {
                listener.onDenied();
            }
        });
        dialog.setCancelable(false);
        SqAtyRef.showDialogFragment(activity, dialog, dialog.getClass().getSimpleName());
    }
}
