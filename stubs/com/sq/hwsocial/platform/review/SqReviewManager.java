// Stand-in for the maker's social library (com.sq.hwsocial): the store's in-app review flow. The store
// never tells whether the user reviewed, so the flow always ends done.
package com.sq.hwsocial.platform.review;

import android.app.Activity;

public class SqReviewManager {

    private static final SqReviewManager INSTANCE = new SqReviewManager();

    public static SqReviewManager getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, IReview.ReviewCallback callback) {
        if (callback != null) {
            callback.onDone("google_play");
        }
    }
}
