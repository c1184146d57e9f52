/*
 * Init-stage errors built on SqError. It has two codes for init HTTP calls, plus factories that
 * wrap a server error answer, a Volley request failure, or a parse exception into this type.
 */
package com.cyrelia.function.init;

import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.constants.SqErrorCode;

public class SqInitError extends SqError {

    /**
     * Both codes use prefix 3 in SqErrorCode.code and differ only in the second part.
     */
    public static final int ERROR_HTTP_M = SqErrorCode.code(3, 1);
    public static final int ERROR_HTTP_S = SqErrorCode.code(3, 2);

    public SqInitError(int code, String msg, int originCode, String originMsg) {
        super(code, msg, originCode, originMsg);
    }

    private SqInitError(SqError err) {
        super(err);
    }

    public static SqInitError httpRespError(int code, int serverCode, String serverMsg) {
        return new SqInitError(serverError(code, serverCode, serverMsg));
    }

    public static SqInitError httpReqError(int code, VolleyError error) {
        return new SqInitError(httpError(code, error));
    }

    public static SqInitError httpParseError(int code, Exception e) {
        // A parse failure has no server code, so -1 fills the origin code and the exception's text
        // becomes the origin message.
        return new SqInitError(code, "数据解析失败", -1, String.valueOf(e));
    }
}
