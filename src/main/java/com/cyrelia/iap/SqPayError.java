/*
 * Payment errors built on SqError, with codes grouped by module: SDK-side checks, calls to the
 * SDK's HTTP server, and the third-party store. Every constant comes from the private code helper,
 * so codes stay distinct as long as each per-module number is below 100. The factories wrap a
 * server error answer or a Volley request failure under a given pay code.
 */
package com.cyrelia.iap;

import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.constants.SqErrorCode;

public class SqPayError extends SqError {

    /**
     * Module 1 codes; for example, ERROR_SDK_UNSUPPORTED passes 105 to SqErrorCode.code(2, ...).
     */
    public static final int MODULE_SDK = 1;
    public static final int ERROR_SDK_PRICE = code(MODULE_SDK, 1);
    public static final int ERROR_SDK_CONFIG_AGE = code(MODULE_SDK, 2);
    public static final int ERROR_SDK_RECHARGE_TIP = code(MODULE_SDK, 3);
    public static final int ERROR_SDK_RECHARGE_LIMIT = code(MODULE_SDK, 4);
    public static final int ERROR_SDK_UNSUPPORTED = code(MODULE_SDK, 5);
    public static final int ERROR_SDK_CONSUME_SUCCESS_AT_PAY = code(MODULE_SDK, 6);

    public static final int MODULE_HTTP = 2;
    public static final int ERROR_HTTP_CREATE_ORDER = code(MODULE_HTTP, 1);
    public static final int ERROR_HTTP_CONFIRM_ORDER = code(MODULE_HTTP, 2);
    public static final int ERROR_HTTP_VERIFY = code(MODULE_HTTP, 3);
    public static final int ERROR_HTTP_FIND_ORDER = code(MODULE_HTTP, 4);

    /**
     * Module 3 codes; for example, ERROR_THIRD_CONSUME passes 305.
     */
    public static final int MODULE_THIRD = 3;
    public static final int ERROR_THIRD_INIT = code(MODULE_THIRD, 1);
    public static final int ERROR_THIRD_QUERY_DETAIL = code(MODULE_THIRD, 2);
    public static final int ERROR_THIRD_QUERY_PURCHASE = code(MODULE_THIRD, 3);
    public static final int ERROR_THIRD_PURCHASE = code(MODULE_THIRD, 4);
    public static final int ERROR_THIRD_CONSUME = code(MODULE_THIRD, 5);

    public SqPayError(int code, String msg) {
        super(code, msg);
    }

    public SqPayError(int code, String msg, int originCode, String originMsg) {
        super(code, msg, originCode, originMsg);
    }

    /**
     * Private, so outside code turns an SqError into an SqPayError only through the two factories
     * below.
     */
    private SqPayError(SqError err) {
        super(err);
    }

    public static SqPayError httpRespError(int error, int serverErr, String serverErrMsg) {
        return new SqPayError(serverError(error, serverErr, serverErrMsg));
    }

    public static SqPayError httpReqError(int error, VolleyError err) {
        return new SqPayError(httpError(error, err));
    }

    /**
     * Pay codes: prefix 2, the module in the hundreds, e.g. MODULE_HTTP, 3 gives 2203.
     */
    private static int code(int module, int code) {
        // A per-module number of 100 or more would run into the next module's range; for example,
        // MODULE_SDK with 101 gives 201, the same value as MODULE_HTTP with 1.
        return SqErrorCode.code(2, (module * 100) + code);
    }
}
