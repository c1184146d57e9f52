/*
 * Defines login error codes grouped by module (internal, HTTP, third party) and factory methods
 * that wrap SqError values as SqLoginError. Each constant is built by code(), which folds a module
 * number and a per-module index into one value before passing it to SqErrorCode.code.
 */
package com.cyrelia.login;

import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.constants.SqErrorCode;

public class SqLoginError extends SqError {

    public static final int MODULE_INTERNAL = 1;
    /**
     * Example: CANCEL passes 1*100+1 = 101 to SqErrorCode.code, ERROR_OTHER passes 199, and
     * ACCOUNT_BANNED passes 201.
     */
    public static final int CANCEL = code(MODULE_INTERNAL, 1);
    public static final int UNSUPPORTED = code(MODULE_INTERNAL, 2);
    public static final int ERROR_UNAME_PWD = code(MODULE_INTERNAL, 3);
    public static final int NOT_LOGIN = code(MODULE_INTERNAL, 4);
    public static final int ERROR_OTHER = code(MODULE_INTERNAL, 99);

    public static final int MODULE_HTTP = 2;
    public static final int ACCOUNT_BANNED = code(MODULE_HTTP, 1);
    public static final int API_REQ_ERROR = code(MODULE_HTTP, 2);
    public static final int API_RESP_ERROR = code(MODULE_HTTP, 3);

    public static final int MODULE_THIRD = 3;
    public static final int ERROR_THIRD = code(MODULE_THIRD, 1);
    public static final int ERROR_THIRD_TOKEN = code(MODULE_THIRD, 2);
    public static final int ERROR_PGS_UNBIND = code(MODULE_THIRD, 3);

    public SqLoginError(int code, String msg) {
        super(code, msg);
    }

    public SqLoginError(int code, String msg, int originCode, String originMsg) {
        super(code, msg, originCode, originMsg);
    }

    public SqLoginError(SqError err) {
        super(err);
    }

    public static SqLoginError httpRespError(int error, int serverErr, String serverErrMsg) {
        return new SqLoginError(serverError(error, serverErr, serverErrMsg));
    }

    public static SqLoginError httpReqError(int error, VolleyError err) {
        return new SqLoginError(httpError(error, err));
    }

    public static SqLoginError notSupport(LoginType type) {
        return new SqLoginError(UNSUPPORTED, "Not support " + type);
    }

    /**
     * module*100 + code keeps the modules apart only while each index stays within 0..99; an index
     * of 100 or more would fall into the next module's range.
     */
    private static int code(int module, int code) {
        return SqErrorCode.code(1, (module * 100) + code);
    }
}
