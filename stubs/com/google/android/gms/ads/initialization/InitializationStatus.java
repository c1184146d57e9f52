// Stand-in for Google Mobile Ads (play-services-ads): the start result (no ad networks to list here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
