package com.selvinex.sdk.model;

import com.selvinex.sdk.YqSDK;

/**
 * Result codes for the game. The callbacks of one kind of result (init, login, pay...) get
 * SUCCESS, FAIL or CANCEL; results on the default callback carry their own code (e.g. 63/73/57
 * for a rewarded ad).
 */
public class ReturnData {

    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int CANCEL = 3;

    /**
     * The platform's result code (0 ok, 1000 cancel, other fail) as the game's.
     */
    public static int of(int platformResultCode) {
        return platformResultCode == 0 ? SUCCESS : platformResultCode == 1000 ? CANCEL : FAIL;
    }

    /**
     * A result for the default callback.
     */
    public static void setResult(int code, String json) {
        YqSDK.getInstance().getMyResultListener().onResult(code, json);
    }
}
