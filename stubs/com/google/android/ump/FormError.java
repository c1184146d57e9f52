// Stand-in for Google's User Messaging Platform (UMP): a consent form or update error.
package com.google.android.ump;

public class FormError {

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
