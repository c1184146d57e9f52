package com.privoza.login.ui.widget;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class LoginBtnUtils {

    /**
     * Shows the password as plain text or masks it, keeping the cursor at the end.
     */
    public static void setPasswordShowState(EditText editText, boolean show) {
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }
}
