/*
 * The outcome of linking an account: success, or an SqError on failure.
 */
package com.privoza.login.base;

import com.cyrelia.common.base.SqError;

public interface IBindListener {

    void onSuccess();

    void onFail(SqError error);
}
