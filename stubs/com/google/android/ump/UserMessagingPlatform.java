// Stand-in for Google's User Messaging Platform (UMP): consent is granted, so no consent form is needed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    private static final ConsentInformation CONSENT = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
