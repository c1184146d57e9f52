/*
 * Builds small Bundles for the CP side that carry a platform error or a share type under keys from
 * BundleConstants.KeyBundle.
 */
package com.cyrelia.common.util;

import android.os.Bundle;

import com.cyrelia.common.constants.BundleConstants;

public class SqBundleUtil {


    public static Bundle bundleError4Cp(String message){
        Bundle bundle = new Bundle();
        bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE, message);
        return bundle;
    }

    /**
     * The code and subCode are stored as strings, not ints, so readers must fetch them with
     * getString and parse them.
     */
    public static Bundle bundleError4Cp(String message,int code,int subCode){
        Bundle bundle = new Bundle();
        bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE, message);
        bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_CODE, String.valueOf(code));
        bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_SUB_CODE, String.valueOf(subCode));
        return bundle;
    }

    public static Bundle bundleShare4Cp(String shareType){
        Bundle bundle = new Bundle();
        bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_SHARE_TYPE, shareType);
        return bundle;
    }
}
