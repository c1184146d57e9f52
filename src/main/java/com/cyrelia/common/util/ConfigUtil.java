package com.cyrelia.common.util;

import android.text.TextUtils;

public class ConfigUtil {

    /**
     * A setting counts as given when it is not blank.
     */
    public static boolean isValidParameter(String value) {
        return !TextUtils.isEmpty(value) && !value.trim().isEmpty();
    }
}
