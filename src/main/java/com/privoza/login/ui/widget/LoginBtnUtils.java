/*
 * Helpers that style views and add them as rows to a vertical list. Login buttons and tappable
 * text options both go through addRow, which gives each a full-width 48 dp row with an 8 dp top
 * margin. A password helper switches an EditText between masked and plain text.
 */
package com.privoza.login.ui.widget;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.util.SqDensityUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.login.R;

public class LoginBtnUtils {

    /**
     * Shows the password as plain text or masks it, keeping the cursor at the end.
     */
    public static void setPasswordShowState(EditText editText, boolean show) {
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Runs after setTransformationMethod, so the cursor ends after the last character in
        // either mode.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Adds a login button for the type to the list; a type without UI resources gets none.
     */
    public static void addLoginButton(LinearLayout parent, LoginType type, View.OnClickListener listener) {
        LoginButton button = new LoginButton(parent.getContext());
        // hasUI is checked first, so set runs only for types with UI. When set returns false the
        // button is dropped without being added, so callers may get fewer rows than types.
        if (!type.hasUI() || !button.set(type, R.dimen.sy37_login_btn_text_padding, R.dimen.sy37_login_btn_icon_padding)) {
            return;
        }
        button.setBackgroundResource(R.drawable.style_btn_bg_normal);
        button.setOnClickListener(listener);
        addRow(parent, button);
    }

    /**
     * Adds a text row that can be tapped to the list.
     */
    public static void addOption(LinearLayout parent, int textId, View.OnClickListener listener) {
        TextView option = new TextView(parent.getContext());
        option.setText(textId);
        option.setTextSize(16);
        option.setTextColor(SqResUtilEx.getColorById(parent.getContext(), R.color.sy37_color_text));
        option.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding only, 12 dp converted to pixels for this screen. The text size of 16 is in
        // sp, the default unit of setTextSize.
        option.setPadding(SqDensityUtil.dip2px(parent.getContext(), 12), 0, 0, 0);
        option.setBackgroundResource(R.drawable.style_btn_bg_normal);
        option.setOnClickListener(listener);
        addRow(parent, option);
    }

    private static void addRow(LinearLayout parent, View row) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                SqDensityUtil.dip2px(parent.getContext(), 48));
        params.topMargin = SqDensityUtil.dip2px(parent.getContext(), 8);
        parent.addView(row, params);
    }
}
