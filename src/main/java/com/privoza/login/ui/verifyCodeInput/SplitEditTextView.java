/*
 * Limits input to six number characters and draws them itself, skipping the EditText's own
 * drawing. The width is split into six equal slots, each with a stroked box inset on all sides and
 * the typed character centred in it. The cursor and background are turned off so only these boxes
 * show.
 */
package com.privoza.login.ui.verifyCodeInput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.login.R;

/**
 * Verification code input: six digits, each drawn in its own box.
 */
public class SplitEditTextView extends EditText {

    private static final int CODE_LENGTH = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2);
        mBoxPaint.setColor(SqResUtilEx.getColorById(context, R.color.sy37_color_normal));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size and colour are copied once here, so later changes to the view's text
        // appearance don't reach the drawing.
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / CODE_LENGTH;
        // The inset is an eighth of a slot. At 480 px wide a slot is 80 px, so each box is inset
        // by 10 px on every side.
        float gap = boxWidth / 8;
        CharSequence text = getText();
        // Centres the text vertically: ascent is negative, so (height - descent - ascent) / 2 puts
        // the glyphs' middle at the view's middle.
        float baseline = (getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + gap, gap, left + boxWidth - gap, getHeight() - gap, mBoxPaint);
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, left + boxWidth / 2, baseline, mTextPaint);
            }
        }
    }
}
