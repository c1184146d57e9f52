/*
 * A generic result callback: onSuccess with the data, or onFailed with a code and message.
 */
package com.cyrelia.platform37;

public interface SqSimpleCallback<T> {

    void onSuccess(T data);

    void onFailed(int code, String message);
}
