package com.cyrelia.platform37.model;

import static org.junit.Assert.assertEquals;

import com.cyrelia.common.data.bean.SqPayBean;

import org.junit.Test;

public class ModelConverterTest {

    @Test
    public void everyFieldOfThePayBeanReachesThePayModel() {
        SqPayBean bean = new SqPayBean().setOrderId("o1").setProductId("gem_60").setProductName("60 gems")
                .setProductDesc("a pile").setServerId("s1").setServerName("S1").setExtend("ext").setRoleId(77)
                .setRoleName("Ann").setRoleLevel(9).setMoney(1.99f).setCurrencyName("USD").setRadio(10)
                .setSign("sig").setTime("1700000000");
        assertEquals(bean.toMapString(), ModelConverter.convert(bean).toMapString());
    }
}
