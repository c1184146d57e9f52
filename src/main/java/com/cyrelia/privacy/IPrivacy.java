package com.cyrelia.privacy;

import android.app.Activity;
import android.os.Bundle;

/**
 * A consent form (the SDK's own or a plugin's) for the popup style the server configures.
 */
public interface IPrivacy {

    boolean isConsentFormAvailable(int popupStyle);

    void registerConsentUpdateListener(Bundle configData, OnConsentUpdateListener listener);

    void requestConsent(Activity activity, Bundle extraData, OnConsentListener listener);

    ConsentInformation getConsentInformation(Activity activity);

    interface OnConsentUpdateListener {
        void onConsentUpdate(ConsentInformation information);
    }

    interface OnConsentListener {
        void onGranted(ConsentInformation information);

        void onDenied();
    }
}
