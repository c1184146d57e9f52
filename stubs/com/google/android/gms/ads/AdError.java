// Stand-in for Google Mobile Ads (play-services-ads): an ad error (code, message, domain).
package com.google.android.gms.ads;

/**
 * Unlike the real AdError, this stub has no getDomain or getCause.
 */
public class AdError {

    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", message=" + mMessage + ", domain=" + mDomain + "}";
    }
}
