package com.cyrelia.common.data.parser;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.data.bean.SqLoginStyleBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the login types of the m-layer init's "style_config" ({"login": ["GUEST", "GOOGLE", ...]})
 * into SqLoginStyleBean; unknown names are left out.
 */
public class SqLoginStyleParser {

    public static void parse(JSONObject styleConfig) {
        List<LoginType> types = new ArrayList<>();
        JSONArray array = styleConfig.optJSONArray("login");
        for (int i = 0; array != null && i < array.length(); i++) {
            LoginType type = LoginType.get(array.optString(i));
            if (type != LoginType.UNKNOWN) {
                types.add(type);
            }
        }
        SqLoginStyleBean.setLoginTypeList(types);
    }
}
