package com.cyrelia.media.ad;

import android.app.Activity;

/**
 * A rewarded-ad network, registered as a plugin.
 */
public interface IAdvertisement {

    void init(Activity activity, Callback callback);

    /** Preloads the next ad. */
    void loadRewardedAd(Activity activity);

    void showRewardedAd(Activity activity, ShowCallback callback);

    String getName();

    interface Callback {
        void onSuccess(String adUnitId, String name);

        void onError(String name, int code, String msg);
    }

    /** onSuccess: the reward was earned; onCancel: the ad was closed without it. */
    interface ShowCallback extends Callback {
        void onCancel(String name);
    }
}
