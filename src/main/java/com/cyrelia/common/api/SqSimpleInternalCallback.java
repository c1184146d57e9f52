/*
 * Internal call's outcome: onSuccess carries the result, onFailed a code and message.
 */
package com.cyrelia.common.api;

public abstract class SqSimpleInternalCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailed(int code, String msg);
}
