/*
 * Holds the state of one payment flow. The session, a random UUID, and the action (one of the
 * StartAction strings) are fixed at construction. Pay type, pay info, order, combined order id,
 * product and purchase are filled in by setters as the flow advances. Each setter overwrites the
 * old value and only logs a warning when a different value replaces an existing one. Getters
 * return null for anything not yet set, except the pay type, which starts as UNKNOWN.
 */
package com.cyrelia.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.http.bean.OrderBean;
import com.cyrelia.iap.base.id.CombineOrderId;

import java.util.UUID;

/**
 * IAP SDK 内部的上下文, 记录着支付的必要信息
 *
 */
public class IapContext {

    private static final String TAG = "【IAP Ctx】";

    private PayType mPayType;
    private PayInfoModel mPayInfo;
    private OrderBean mOrderBean;
    private CombineOrderId mCombineOrderId;
    private Iap.Purchase mPurchase;
    private Iap.Product mProduct;
    private final String mSession;
    private final String mAction;
    private String mCombineOrderIdFrom;

    public IapContext(String action) {
        mPayType = PayType.UNKNOWN;
        // Each context gets its own session id, which never changes afterwards.
        mSession = UUID.randomUUID().toString();
        mAction = action;
    }

    public void setPayType(@NonNull PayType payType) {
        mPayType = payType;
    }

    public void setPayInfo(@NonNull PayInfoModel payInfo) {
        // This is an identity check: setting the same PayInfo instance again is silent, but an
        // equal yet distinct instance still logs. setOrderBean behaves the same way.
        if (mPayInfo != null && mPayInfo != payInfo) {
            SqLogUtil.w(TAG + "重复设置PayInfo");
        }
        mPayInfo = payInfo;
    }

    public void setOrderBean(@NonNull OrderBean orderBean) {
        if (mOrderBean != null && mOrderBean != orderBean) {
            SqLogUtil.w(TAG + "重复设置OrderBean");
        }
        mOrderBean = orderBean;
    }

    public void setCombineOrderId(@NonNull CombineOrderId id) {
        // Here duplicates are judged by id value, so re-setting an id with the same value stays
        // silent. Product and purchase are compared the same way, by sku and by purchaseId.
        if (mCombineOrderId != null && !mCombineOrderId.value.equals(id.value)) {
            SqLogUtil.w(TAG + "重复设置CombineOrderId");
        }
        mCombineOrderId = id;
    }

    public void setProduct(@NonNull Iap.Product product) {
        if (mProduct != null && !mProduct.sku().equals(product.sku())) {
            SqLogUtil.w(TAG + "重复设置Product");
        }
        mProduct = product;
    }

    public void setPurchase(@NonNull Iap.Purchase purchase) {
        if (mPurchase != null && !mPurchase.purchaseId().equals(purchase.purchaseId())) {
            SqLogUtil.w(TAG + "重复设置Purchase");
        }
        mPurchase = purchase;
    }

    @Nullable
    public PayInfoModel getPayInfo() {
        return mPayInfo;
    }

    @Nullable
    public OrderBean getOrderBean() {
        return mOrderBean;
    }

    @Nullable
    public CombineOrderId getCombineOrderId() {
        return mCombineOrderId;
    }

    @Nullable
    public Iap.Purchase getPurchase() {
        return mPurchase;
    }

    @NonNull
    public PayType getPayType() {
        return mPayType;
    }

    @Nullable
    public Iap.Product getProduct() {
        return mProduct;
    }

    @NonNull
    public String getAction() {
        return mAction;
    }

    @NonNull
    public String getSession() {
        return mSession;
    }

    @Nullable
    public String getCombineOrderIdFrom() {
        return mCombineOrderIdFrom;
    }

    /**
     * Meant to be one of the CombineOrderIdFrom strings, but any string, including null, is stored
     * unchecked.
     */
    public void setCombineOrderIdFrom(String from) {
        mCombineOrderIdFrom = from;
    }

    /**
     * Plain string constants rather than an enum, so nothing restricts which values callers pass.
     */
    public interface CombineOrderIdFrom {
        String FIND_API = "find_api";
        String THIRD_SDK = "third_sdk";
        String CONFIRM = "confirm";
        String CACHE = "cache";
    }

    public interface StartAction {
        String PAY = "pay";
        String CHECK = "check";
        String GPP = "gpp";
        String PRODUCTS = "products";
    }
}
