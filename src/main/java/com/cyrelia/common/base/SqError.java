package com.cyrelia.common.base;

import com.sqnetwork.voly.VolleyError;

/**
 * An SDK error: code is the SDK's own, originCode/originMsg what the server or library answered.
 */
public class SqError {

    public final int code;
    public final String msg;
    public final int originCode;
    public final String originMsg;

    public SqError(int code, String msg) {
        this(code, msg, code, msg);
    }

    public SqError(int code, String msg, int originCode, String originMsg) {
        this.code = code;
        this.msg = msg;
        this.originCode = originCode;
        this.originMsg = originMsg;
    }

    public SqError(SqError err) {
        this(err.code, err.msg, err.originCode, err.originMsg);
    }

    /**
     * The server answered with a state other than success: its message is shown to the user.
     */
    public static SqError serverError(int code, int serverCode, String serverMsg) {
        return new SqError(code, serverMsg, serverCode, serverMsg);
    }

    /**
     * The request got no usable answer.
     */
    public static SqError httpError(int code, VolleyError e) {
        return new SqError(code, "网络请求失败", -1, String.valueOf(e));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + code + ", " + msg + ", origin " + originCode + ", " + originMsg + "}";
    }
}
