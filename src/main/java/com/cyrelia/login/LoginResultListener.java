package com.cyrelia.login;

import android.os.Bundle;

/**
 * Results of the login module for the channel: data holds the LoginBundle keys (null for CLOSE_DIALOG).
 */
public interface LoginResultListener {

    void onSuccess(Type type, Bundle data);

    void onFailed(Type type, Bundle data);

    enum Type {
        LOGIN, CHANGE_ACCOUNT, ACCOUNT_LOGOUT, MANAGE_ACCOUNT_CONNECT, CLOSE_DIALOG
    }
}
