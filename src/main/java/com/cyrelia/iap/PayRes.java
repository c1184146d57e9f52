/*
 * Bundles the verify URL provider with the price flag; the one-argument constructor defaults the
 * flag to true.
 */
package com.cyrelia.iap;

import androidx.annotation.NonNull;

import com.cyrelia.common.net.UrlProvider;

/**
 * 支付相关的地址
 */
public class PayRes {
    public final UrlProvider verifyUrl;

    /**
     * 如果设置PayInfo, 则强制要求verifyApi接口也提供GamePay对象
     */
    public final boolean verifyApiNeedPrice;

    public PayRes(@NonNull UrlProvider verifyUrl) {
        this(verifyUrl, true);
    }

    public PayRes(@NonNull UrlProvider verifyUrl, boolean verifyApiNeedPrice) {
        this.verifyUrl = verifyUrl;
        this.verifyApiNeedPrice = verifyApiNeedPrice;
    }

}
