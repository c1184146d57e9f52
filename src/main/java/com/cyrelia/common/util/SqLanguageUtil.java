/*
 * Reads the first locale of the context's current configuration and gives it either as a BCP 47
 * language tag or as its country code.
 */
package com.cyrelia.common.util;

import android.content.Context;

import java.util.Locale;

public class SqLanguageUtil {

    /**
     * The locale in force, e.g. "zh-TW".
     */
    public static String getLanguageAndCountry(Context context) {
        return locale(context).toLanguageTag();
    }

    /**
     * Empty string when that locale has no country.
     */
    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
