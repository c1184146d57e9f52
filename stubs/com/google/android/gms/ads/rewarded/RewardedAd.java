// Stand-in for Google Mobile Ads (play-services-ads): a rewarded ad. Each load gets an ad; showing it
// "plays" it at once: shown, reward earned, dismissed. An ad can be shown once. A test may make the
// next load or show end otherwise with setNextOutcome.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    public enum Outcome { REWARD, NO_REWARD, LOAD_FAIL, SHOW_FAIL }

    private static final String DOMAIN = "com.google.android.gms.ads";
    private static Outcome sNext = Outcome.REWARD;

    /** A test's call: LOAD_FAIL fails the next load; SHOW_FAIL or NO_REWARD the next show. Then all goes well again. */
    public static synchronized void setNextOutcome(Outcome outcome) {
        sNext = outcome;
    }

    private static synchronized boolean take(Outcome outcome) {
        if (sNext != outcome) {
            return false;
        }
        sNext = Outcome.REWARD;
        return true;
    }

    private final String mAdUnitId;
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (take(Outcome.LOAD_FAIL)) {
            callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", DOMAIN, null, null));
        } else {
            callback.onAdLoaded(new RewardedAd(adUnitId));
        }
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = mCallback != null ? mCallback : new FullScreenContentCallback() { };
        if (mShown || take(Outcome.SHOW_FAIL)) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, mShown ? "The ad has already been shown." : "The ad failed to show.", DOMAIN));
            return;
        }
        mShown = true;
        callback.onAdShowedFullScreenContent();
        if (!take(Outcome.NO_REWARD) && listener != null) {
            listener.onUserEarnedReward(new RewardItem("reward", 1));
        }
        callback.onAdDismissedFullScreenContent();
    }
}
