package com.cyrelia.common.util;

import android.content.Context;

/**
 * Asks Google Play services on the device for the advertising id. Blocks: call it off the main
 * thread.
 */
public class AdvertisingIdClient {

    public String getGoogleAdId(Context context) throws Exception {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
