// Stand-in for Google's User Messaging Platform (UMP): a consent form or update error.
package com.google.android.ump;

public abstract class FormError {

    public abstract int getErrorCode();

    public abstract String getMessage();
}
