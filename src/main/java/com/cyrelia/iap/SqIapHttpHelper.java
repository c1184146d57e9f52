/*
 * Static helpers that POST to three platform endpoints. SqRequest maps each reply into a small
 * Gson-annotated bean, which is delivered to the caller's callback. The age-config and
 * recharge-limit calls are public. The product-list call is package-private and sends the given
 * pay way string as "pway".
 */
package com.cyrelia.iap;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.util.TypeUtil;
import com.cyrelia.iap.base.PayInfoModel;

import java.util.List;

public class SqIapHttpHelper {

    private static final String TAG = "【IAP Http】";

    public static void getAgeConfig(SqHttpCallback<AgeConfig> callback) {
        SqRequest.of(UrlSqPlatform.URL_CONFIG_AGE).post(callback, AgeConfig.class);
    }

    public static void getUserRechargeLimit(PayInfoModel payInfo, SqHttpCallback<RechargeLimit> callback) {
        // payInfo is dereferenced immediately and must not be null; only its product id is sent.
        SqRequest.of(UrlSqPlatform.URL_USERFILES_RECHARGE).addParam("product_id", payInfo.getProductId())
                .post(callback, RechargeLimit.class);
    }

    static void getProductList(String type, SqHttpCallback<ProductListBean> callback) {
        SqRequest.of(UrlSqPlatform.URL_PAY_PRODUCT)
                .addParam("pway", type)
                .post(callback, ProductListBean.class);
    }

    static class ProductBean {
        @SerializedName("pay_product_id")
        String payProductId;
        @SerializedName("game_product_id")
        String gameProductId;

        /**
         * An entry is valid only when both ids are non-null and non-empty.
         */
        boolean isValid() {
            return !TextUtils.isEmpty(payProductId) && !TextUtils.isEmpty(gameProductId);
        }
    }

    static class ProductListBean {
        @SerializedName("pay_app_product_list")
        List<ProductBean> products;
    }

    static class RechargeLimit {
        @SerializedName("is_limit")
        boolean isLimit;
        @SerializedName("is_bind")
        boolean isBind;
        @SerializedName("age")
        int age;
        @SerializedName("recharged_num")
        String rechargedNum;

        /**
         * The server sends the recharged count as a string; 0 is passed to safeParseInteger as the
         * fallback value.
         */
        int getRechargedNum() {
            return TypeUtil.safeParseInteger(rechargedNum, 0);
        }
    }

    static class AgeConfig {
        @SerializedName("is_show")
        boolean isShowLimit;
        @SerializedName("recharge_tips_url")
        String tipsUrl;
        @SerializedName("recharge_limit_url")
        String limitUrl;
        @SerializedName("record_check_url")
        String checkUrl;
        @SerializedName("record_birth_url")
        String birthUrl;
        @SerializedName("record_finish_url")
        String finishUrl;
    }

}
