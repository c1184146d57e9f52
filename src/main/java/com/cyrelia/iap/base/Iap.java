package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.id.CombineOrderId;
import com.cyrelia.iap.base.id.PurchaseId;

import java.util.List;

/**
 * A store's in-app billing: its products, purchases and their consumption.
 */
public interface Iap {

    void init(Context context, InitCallback callback);

    boolean isReady();

    /**
     * The purchases the store holds that are not consumed yet.
     */
    void queryPurchases(QueryPurchasesCallback callback);

    void getProductDetail(String sku, ProductDetailCallback callback);

    void getProductDetails(List<String> skus, ProductDetailsCallback callback);

    /**
     * Opens the store's purchase for the product; the purchase carries the current user's id and
     * the combine order id.
     */
    void purchase(Activity activity, Product product, CombineOrderId combineOrderId, PurchaseCallback callback);

    void consume(Purchase purchase, ConsumeCallback callback);

    String name();

    PayType type();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    interface Product {
        String sku();

        String name();

        String description();

        /** The amount, e.g. "0.99". */
        String price();

        String currency();

        /** The amount as the store shows it, e.g. "$0.99". */
        String priceStr();
    }

    interface Purchase {
        PurchaseId purchaseId();

        String sku();

        boolean consumable();

        /** The user id given at purchase, or empty. */
        String accountId();

        /** The store's own order number. */
        String orderId();

        /** The combine order id given at purchase, or null. */
        CombineOrderId combineOrderId();
    }

    /**
     * A purchase that knows what was paid.
     */
    interface Price {
        String price();

        String currency();
    }

    interface InitCallback {
        void onSuccess(String from);

        void onFail(String from, int code, String msg);
    }

    interface QueryPurchasesCallback {
        void onSuccess(String tag, List<Purchase> purchases);

        void onFail(String tag, int code, String msg);
    }

    interface ProductDetailCallback {
        void onSuccess(String tag, Product product);

        void onFail(String tag, int code, String msg);
    }

    interface ProductDetailsCallback {
        void onSuccess(String tag, List<Product> products);

        void onFail(String tag, int code, String msg);
    }

    interface PurchaseCallback {
        void onSuccess(String from, Purchase purchase);

        void onCancel(String from);

        void onFail(String from, int code, String msg);
    }

    interface ConsumeCallback {
        void onSuccess(String tag, PurchaseId purchaseId);

        void onFail(String tag, int code, String msg);
    }
}
