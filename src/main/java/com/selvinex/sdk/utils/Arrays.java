/*
 * Linear equals search; a null array, or a null element met before a match, throws.
 */
package com.selvinex.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
