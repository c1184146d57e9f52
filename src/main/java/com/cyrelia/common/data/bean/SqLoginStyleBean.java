package com.cyrelia.common.data.bean;

import com.cyrelia.common.base.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * The login types the game offers, in order, from the m-layer init (see SqLoginStyleParser).
 */
public class SqLoginStyleBean {

    private static List<LoginType> sLoginTypes = new ArrayList<>();

    public static void setLoginTypeList(List<LoginType> types) {
        sLoginTypes = types;
    }

    public static List<LoginType> getLoginTypeList() {
        return sLoginTypes;
    }

    public static boolean isEnable(LoginType type) {
        return sLoginTypes.contains(type);
    }
}
