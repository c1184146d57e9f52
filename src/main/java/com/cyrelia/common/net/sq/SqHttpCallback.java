package com.cyrelia.common.net.sq;

import com.sqnetwork.voly.VolleyError;

/**
 * Answer of an {@link SqRequest}, on the main thread.
 */
public abstract class SqHttpCallback<T> {

    /** The server answered with success; data is the answer's "data". */
    public abstract void onSuccess(T data);

    /** The server answered with another state. */
    public abstract void onSeverError(int code, String msg);

    /** No answer, an HTTP error or an answer that cannot be read. */
    public abstract void onRequestError(int code, String msg, VolleyError error);

    protected String wrapStr(int code, String msg) {
        return "code=" + code + ", msg=" + msg;
    }
}
