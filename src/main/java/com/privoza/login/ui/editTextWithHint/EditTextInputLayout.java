/*
 * Wraps an EditText in a FrameLayout that can show the field's hint as a small label. The owner
 * calls setLayoutState with the text and focus state. On the first useful call the label is
 * created and pinned to the top-start corner. On every call its text, visibility and colour are
 * refreshed from the hint and the two flags.
 */
package com.privoza.login.ui.editTextWithHint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.login.R;

/**
 * An input frame around an EditText: while the field has text or focus, its hint stays visible as
 * a small label above the text, coloured when the field is focused.
 */
public class EditTextInputLayout extends FrameLayout {

    private TextView mHintLabel;

    public EditTextInputLayout(Context context) {
        super(context);
    }

    public EditTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, and creates no label, until an EditText child exists. The hint is read again
     * on every call, so a changed hint shows on the next call.
     */
    public void setLayoutState(boolean hasText, boolean focused) {
        EditText editText = findEditText();
        if (editText == null) {
            return;
        }
        if (mHintLabel == null) {
            mHintLabel = new TextView(getContext());
            // TextView.setTextSize(float) uses sp units.
            mHintLabel.setTextSize(10);
            addView(mHintLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        mHintLabel.setText(editText.getHint());
        // Example: empty and unfocused hides the label; empty and focused shows it in the focus
        // colour; with text and unfocused it shows in the normal colour.
        mHintLabel.setVisibility(hasText || focused ? VISIBLE : GONE);
        mHintLabel.setTextColor(SqResUtilEx.getColorById(getContext(),
                focused ? R.color.sy37_color_login_fragment_agreement : R.color.sy37_color_normal));
    }

    private EditText findEditText() {
        // Only direct children are searched and the first EditText wins. The label is a plain
        // TextView, so it is never matched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }
}
