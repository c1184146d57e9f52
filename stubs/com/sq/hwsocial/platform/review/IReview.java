// Stand-in for the maker's social library (com.sq.hwsocial): the store's in-app review result.
package com.sq.hwsocial.platform.review;

public interface IReview {

    interface ReviewCallback {
        void onDone(String name);

        void onError(String name, int code, String message);
    }
}
