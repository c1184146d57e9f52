// Stand-in for Google Mobile Ads (play-services-ads): called when the ad SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
