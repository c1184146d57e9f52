// Stand-in for Google Mobile Ads (play-services-ads): details of an ad response (none here).
package com.google.android.gms.ads;

public class ResponseInfo {
}
