/*
 * Defines the contract each payment channel implements: start a payment, look up product details,
 * restore unfinished orders, and receive activity results and lifecycle events. It also declares
 * three callback interfaces for those results. The nested UI wrappers take any callback and
 * forward each event on the main thread. They call it directly when already on the main looper and
 * otherwise post the call through ThreadHelper, so callers can touch views from their callbacks
 * whichever thread the channel reports from. A null wrapped callback turns every event into a
 * no-op.
 */
package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.http.bean.OrderBean;

import java.util.List;

/**
 * @ClassName IPayWay
 * @Description 支付方式
 */
public interface IPayWay {

    /**
     * Results arrive through PayCallback, and wrapping it with UIPayCallback.wrap moves their
     * delivery onto the main thread.
     */
    void pay(
            Activity activity,
            IapContext iapCtx, PayInfoModel model, OrderBean orderBean,
            PayCallback callback
    );

    void queryProducts(
            Context context, List<String> skus, QueryProductsCallback callback
    );

    /**
     * 补单
     * @param callback 当为空时, 表示不需要回调
     */
    void checkOrder(Context context, IapContext iapCtx, CheckOrderCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * 生命周期方法
     */
    void onResume();
    void onDestroy();

    PayType type();

    /**
     * Carries the outcome of one pay call: success, cancellation, or failure with an SqPayError.
     */
    interface PayCallback {
        
        void onSuccess(IapContext iapCtx);

        void onCancel(IapContext iapCtx);

        void onFailed(IapContext iapCtx, SqPayError error);
    }
    
    /**
     * onEmpty means nothing was found to restore, which is distinct from onFailed.
     */
    interface CheckOrderCallback {
        void onSuccess(IapContext iapCtx);

        void onEmpty(IapContext iapCtx);

        void onFailed(IapContext iapCtx, SqPayError sqError);
    }

    interface QueryProductsCallback {

        void onSuccess(List<Iap.Product> products);

        void onFailed(SqPayError error);
    }

    class UIPayCallback implements PayCallback {
        
        final IPayWay.PayCallback callback;

        /**
         * Returns the argument unchanged when it is already a UIPayCallback, so wrapping twice
         * never adds a second thread hop. Anything else, including null, gets a new wrapper.
         */
        public static IPayWay.PayCallback wrap(IPayWay.PayCallback callback) {

            if (callback instanceof UIPayCallback) { // 已经包装过了
                return callback;

            } else {
                return new UIPayCallback(callback);
            }
        }
        
        /**
         * The wrapped callback may be null, and every method then returns without doing anything.
         */
        public UIPayCallback(IPayWay.PayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(IapContext iapCtx) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onSuccess(iapCtx);
                } else {
                    // A posted call runs later, after this method has already returned, but with
                    // the same iapCtx reference.
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onSuccess(iapCtx));
                }
            }
        }

        @Override
        public void onCancel(IapContext iapCtx) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onCancel(iapCtx);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onCancel(iapCtx));
                }
            }
        }

        @Override
        public void onFailed(IapContext iapCtx, SqPayError error) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onFailed(iapCtx, error);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onFailed(iapCtx, error));
                }
            }
        }

        /**
         * True only when the current thread's looper is the main looper. A thread with no looper
         * gets null from myLooper and so counts as off the main thread.
         */
        private static boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }

    /**
     * Does the same main-thread forwarding as UIPayCallback, for restore results. It has no wrap
     * helper, so wrapping an already wrapped callback adds a second layer.
     */
    class UICheckOrderCallback implements IPayWay.CheckOrderCallback {

        final IPayWay.CheckOrderCallback callback;

        public UICheckOrderCallback(IPayWay.CheckOrderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(IapContext iapCtx) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onSuccess(iapCtx);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onSuccess(iapCtx));
                }
            }
        }

        @Override
        public void onEmpty(IapContext iapCtx) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onEmpty(iapCtx);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onEmpty(iapCtx));
                }
            }
        }

        @Override
        public void onFailed(IapContext iapCtx, SqPayError sqError) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onFailed(iapCtx, sqError);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onFailed(iapCtx, sqError));
                }
            }
        }

        private static boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }

    /**
     * Does the same main-thread forwarding for product-query results, and hands the product list
     * over as the same reference.
     */
    class UIQueryProductsCallback implements QueryProductsCallback {

        final IPayWay.QueryProductsCallback callback;

        public UIQueryProductsCallback(IPayWay.QueryProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<Iap.Product> products) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onSuccess(products);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onSuccess(products));
                }
            }
        }

        @Override
        public void onFailed(SqPayError error) {
            if (callback != null) {
                if (isMainThread()) {
                    callback.onFailed(error);
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onFailed(error));
                }
            }
        }

        private static boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }
}
