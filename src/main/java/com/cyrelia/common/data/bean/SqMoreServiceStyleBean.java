package com.cyrelia.common.data.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account center's "more services" entries (e.g. reset_pwd, bind_phone, bind_email,
 * account_logout), from the m-layer init's "style_config".
 */
public class SqMoreServiceStyleBean {

    private static List<String> sMoreServiceTypes = new ArrayList<>();

    public static void parse(JSONObject styleConfig) {
        List<String> types = new ArrayList<>();
        JSONArray array = styleConfig.optJSONArray("more_service");
        for (int i = 0; array != null && i < array.length(); i++) {
            types.add(array.optString(i));
        }
        sMoreServiceTypes = types;
    }

    public static List<String> getMoreServiceTypeList() {
        return sMoreServiceTypes;
    }
}
