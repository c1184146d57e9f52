package com.privoza.login.ui.tab;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyrelia.common.util.StatusBarUtil;
import com.privoza.login.ui.editTextWithHint.EditTextInputLayout;

public class SqTabViewUtil {

    public static final int EDIT_LAYOUT_TYPE_LOGIN = 0;
    public static final int EDIT_LAYOUT_TYPE_BIND_EMAIL = 1;
    public static final int EDIT_LAYOUT_TYPE_BIND_PHONE = 2;

    /**
     * Keeps each input frame in step with its field's focus and text, and closes the soft
     * keyboard when the second field is done. The pages of every type behave alike.
     */
    public static void setSoftKeyBoardListener(int type, Context context, EditText first, EditText second,
                                               EditTextInputLayout firstLayout, EditTextInputLayout secondLayout) {
        first.setOnFocusChangeListener((v, hasFocus) -> firstLayout.setLayoutState(first.length() > 0, hasFocus));
        second.setOnFocusChangeListener((v, hasFocus) -> secondLayout.setLayoutState(second.length() > 0, hasFocus));
        second.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && context != null) {
                StatusBarUtil.hideSystemKeyBoard(context, v);
                second.clearFocus();
            }
            return false;
        });
    }
}
