/*
 * Parses trimmed integer text, giving the default for null, blank or malformed input.
 */
package com.cyrelia.common.util;

public class TypeUtil {

    public static int safeParseInteger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
