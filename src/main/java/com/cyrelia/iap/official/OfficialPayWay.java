package com.cyrelia.iap.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.http.bean.OrderBean;

import java.util.List;

/**
 * The SDK's pay way: the pay way the package is built with, behind the SDK's own.
 */
public class OfficialPayWay implements IPayWay {

    private final IPayWay mPayWay;

    public OfficialPayWay(IPayWay payWay) {
        mPayWay = payWay;
    }

    @Override
    public void pay(Activity activity, IapContext iapCtx, PayInfoModel model, OrderBean orderBean, PayCallback callback) {
        mPayWay.pay(activity, iapCtx, model, orderBean, callback);
    }

    @Override
    public void queryProducts(Context context, List<String> skus, QueryProductsCallback callback) {
        mPayWay.queryProducts(context, skus, callback);
    }

    @Override
    public void checkOrder(Context context, IapContext iapCtx, CheckOrderCallback callback) {
        mPayWay.checkOrder(context, iapCtx, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPayWay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        mPayWay.onResume();
    }

    @Override
    public void onDestroy() {
        mPayWay.onDestroy();
    }

    @Override
    public PayType type() {
        return mPayWay.type();
    }
}
