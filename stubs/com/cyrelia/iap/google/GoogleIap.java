// Stand-in for the store's billing (Google Play Billing) behind the "google" pay plugin. Products
// come from a catalogue given by a test or the launcher (addProduct); a purchase is not paid (the
// user cancels) unless a test's own payNext() call makes the next one pay. Paid purchases carry the
// user id and the combine order id, and stay in the store, kept on the device, until consumed.
package com.cyrelia.iap.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.id.CombineOrderId;
import com.cyrelia.iap.base.id.PurchaseId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleIap implements Iap {

    private static final String TAG = "google";
    /** The store's answer codes (as Play Billing numbers them). */
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Map<String, Product> CATALOGUE = new ConcurrentHashMap<>();
    private static volatile boolean sPayNext;

    private boolean mReady;

    public static void addProduct(String sku, String name, String price, String currency) {
        CATALOGUE.put(sku, new StoreProduct(sku, name, price, currency));
    }

    /** The next purchase is paid (for tests only). */
    public static void payNext() {
        sPayNext = true;
    }

    @Override
    public void init(Context context, InitCallback callback) {
        // Ready at once, with no billing-service connection such as Play Billing's startConnection
        // makes.
        mReady = true;
        callback.onSuccess(TAG);
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    @Override
    public void queryPurchases(QueryPurchasesCallback callback) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (Object json : store().getAll().values()) {
                purchases.add(StorePurchase.from(new JSONObject(String.valueOf(json))));
            }
        } catch (JSONException e) {
            callback.onFail(TAG, -1, e.toString());
            return;
        }
        callback.onSuccess(TAG, purchases);
    }

    @Override
    public void getProductDetail(String sku, ProductDetailCallback callback) {
        Product product = CATALOGUE.get(sku);
        if (product == null) {
            callback.onFail(TAG, ITEM_UNAVAILABLE, "item unavailable: " + sku);
        } else {
            callback.onSuccess(TAG, product);
        }
    }

    @Override
    public void getProductDetails(List<String> skus, ProductDetailsCallback callback) {
        List<Product> products = new ArrayList<>();
        for (String sku : skus) {
            if (CATALOGUE.containsKey(sku)) {
                products.add(CATALOGUE.get(sku));
            }
        }
        callback.onSuccess(TAG, products);
    }

    @Override
    public void purchase(Activity activity, Product product, CombineOrderId combineOrderId, PurchaseCallback callback) {
        if (!sPayNext) {
            callback.onCancel(TAG);
            return;
        }
        sPayNext = false;
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        // Only the token, sku, order id, account id and combine order id are kept; unlike a Play
        // Billing purchase, there is no signature, purchase time or purchase state.
        StorePurchase purchase = new StorePurchase(UUID.randomUUID().toString(), product.sku(),
                "GPA." + System.nanoTime(), user != null ? user.uid : "", combineOrderId.value);
        store().edit().putString(purchase.token, purchase.toJson()).apply();
        callback.onSuccess(TAG, purchase);
    }

    @Override
    public void consume(Purchase purchase, ConsumeCallback callback) {
        String token = purchase.purchaseId().value;
        if (!store().contains(token)) {
            callback.onFail(TAG, ITEM_NOT_OWNED, "item not owned");
            return;
        }
        store().edit().remove(token).apply();
        callback.onSuccess(TAG, purchase.purchaseId());
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public PayType type() {
        return PayType.GOOGLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // Only clears the ready flag, since no billing connection exists here to end, unlike Play
        // Billing's endConnection.
        mReady = false;
    }

    /** The unconsumed purchases, by token. */
    private static SharedPreferences store() {
        return SQContextWrapper.getApplicationContext().getSharedPreferences("google_play_store", Context.MODE_PRIVATE);
    }

    private static class StoreProduct implements Product {
        final String sku, name, price, currency;

        StoreProduct(String sku, String name, String price, String currency) {
            this.sku = sku;
            this.name = name;
            this.price = price;
            this.currency = currency;
        }

        public String sku() { return sku; }

        public String name() { return name; }

        public String description() { return name; }

        public String price() { return price; }

        public String currency() { return currency; }

        public String priceStr() { return currency + " " + price; }

        @Override
        public String toString() {
            return "Product{" + sku + ", " + priceStr() + "}";
        }
    }

    private static class StorePurchase implements Purchase {
        final String token, sku, orderId, accountId, combineOrderId;

        StorePurchase(String token, String sku, String orderId, String accountId, String combineOrderId) {
            this.token = token;
            this.sku = sku;
            this.orderId = orderId;
            this.accountId = accountId;
            this.combineOrderId = combineOrderId;
        }

        static StorePurchase from(JSONObject json) throws JSONException {
            return new StorePurchase(json.getString("token"), json.getString("sku"), json.getString("orderId"),
                    json.getString("accountId"), json.getString("combineOrderId"));
        }

        String toJson() {
            return new JSONObject(Map.of("token", token, "sku", sku, "orderId", orderId,
                    "accountId", accountId, "combineOrderId", combineOrderId)).toString();
        }

        public PurchaseId purchaseId() { return new PurchaseId(token); }

        public String sku() { return sku; }

        public boolean consumable() { return true; }

        public String accountId() { return accountId; }

        public String orderId() { return orderId; }

        public CombineOrderId combineOrderId() { return new CombineOrderId(combineOrderId); }

        @Override
        public String toString() {
            return "Purchase{" + orderId + ", " + sku + ", account " + accountId + ", order " + combineOrderId + "}";
        }
    }
}
