/*
 * Copies fifteen values of the game's SqPayBean into a new PayInfoModel through its chained
 * setters. Nothing is checked or changed here, so createOrder posts exactly what the game sent,
 * sign and time included.
 */
package com.cyrelia.platform37.model;

import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.iap.base.PayInfoModel;

/**
 * The game's pay request as the pay module's model.
 */
public class ModelConverter {

    public static PayInfoModel convert(SqPayBean bean) {
        return new PayInfoModel()
                .setOrderId(bean.getOrderId())
                .setProductId(bean.getProductId())
                .setProductName(bean.getProductName())
                .setProductDesc(bean.getProductDesc())
                .setServerId(bean.getServerId())
                .setServerName(bean.getServerName())
                .setExtend(bean.getExtend())
                .setRoleId(bean.getRoleId())
                .setRoleName(bean.getRoleName())
                .setRoleLevel(bean.getRoleLevel())
                .setMoney(bean.getMoney())
                .setCurrencyName(bean.getCurrencyName())
                .setRadio(bean.getRadio())
                .setSign(bean.getSign())
                .setTime(bean.getTime());
    }
}
