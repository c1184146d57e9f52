/*
 * Holds the string keys under which results handed to the game carry error message, code and
 * sub-code, share type and ad name and unit id in a Bundle.
 */
package com.cyrelia.common.constants;

/**
 * The keys sit in a nested class, so they are read as BundleConstants.KeyBundle.NAME.
 */
public class BundleConstants {

    /**
     * Keys of the bundles handed to the game.
     */
    public static class KeyBundle {
        public static final String KEY_PLATFORM_ERROR_MESSAGE = "err_msg";
        public static final String KEY_PLATFORM_ERROR_CODE = "err_code";
        public static final String KEY_PLATFORM_ERROR_SUB_CODE = "sub_err_code";
        public static final String KEY_PLATFORM_SHARE_TYPE = "share_type";
        public static final String KEY_PLATFORM_AD_NAME = "ad_name";
        public static final String KEY_PLATFORM_AD_UNIT_ID = "ad_unit_id";
    }
}
