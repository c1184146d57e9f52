package com.cyrelia.iap.base.cache;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.id.CombineOrderId;
import com.cyrelia.iap.base.id.PurchaseId;

/**
 * Per store, kept across restarts: the price of each combine order and the combine order of each
 * purchase. Every instance over the same store reads the others' writes.
 */
public class IapCache {

    private final String mFile;

    public IapCache(Iap iap) {
        mFile = "sq_iap_cache_" + iap.name();
    }

    /**
     * {price, currency}, or null when none is kept.
     */
    public String[] getCacheProductPrice(CombineOrderId id) {
        String price = SpUtils.getInstance().getString(mFile, "price_" + id.value);
        String currency = SpUtils.getInstance().getString(mFile, "currency_" + id.value);
        if (TextUtils.isEmpty(price) && TextUtils.isEmpty(currency)) {
            return null;
        }
        return new String[]{price, currency};
    }

    public void saveProductPrice(CombineOrderId id, Iap.Product product) {
        SpUtils.getInstance().putString(mFile, "price_" + id.value, product.price());
        SpUtils.getInstance().putString(mFile, "currency_" + id.value, product.currency());
    }

    public CombineOrderId getCacheCombineOrderId(PurchaseId id) {
        String value = SpUtils.getInstance().getString(mFile, "order_" + id.value);
        return TextUtils.isEmpty(value) ? null : new CombineOrderId(value);
    }

    public void saveCombineOrderId(PurchaseId purchaseId, CombineOrderId id) {
        SpUtils.getInstance().putString(mFile, "order_" + purchaseId.value, id.value);
    }
}
