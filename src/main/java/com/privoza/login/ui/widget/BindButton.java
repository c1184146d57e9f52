/*
 * Shows one of three account-link looks on a text view, picked by an integer state. setState posts
 * its work to the UI thread through ThreadHelper. The posted Runnable both records the state and
 * swaps the background, label and colour, so getState shows a change only after that Runnable has
 * run.
 */
package com.privoza.login.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sq.sdk.tool.util.DeviceUtils;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.login.R;

/**
 * @desc ${绑定、解绑按钮}
 */
public class BindButton extends AppCompatTextView {

    public static final int STATE_BIND = 0;
    public static final int STATE_UNBIND = 1;
    public static final int STATE_BINDING = 2;
    public static final int STATE_ENABLE_UNBIND = 3;

    /**
     * Starts as STATE_UNBIND, but the matching look is applied only once setState runs.
     */
    private int mState = STATE_UNBIND;

    public BindButton(Context context) {
        super(context);
    }

    public BindButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Gives a button inflated from XML the unbind look; a button built in code keeps its
        // default look until setState is called.
        setState(STATE_UNBIND);
    }

    public int getState() {
        return mState;
    }

    public void setState(final int state) {

        ThreadHelper.getInstance().postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                // Only STATE_UNBIND, STATE_BIND and STATE_ENABLE_UNBIND have a branch; any other
                // value, STATE_BINDING included, leaves mState and the look as they were.
                if (state == STATE_UNBIND) {
                    mState = state;
                    setBackgroundResource(R.drawable.style_account_connect_tobind);
                    setText(SqResUtilEx.getStringById(getContext(), R.string.sy37_bind_now));
                    setTextColor(SqResUtilEx.getColorById(getContext(), R.color.sy37_color_to_bind));
                } else if (state == STATE_BIND) {
                    mState = state;
                    setBackgroundResource(R.drawable.style_account_connect_binded);
                    setText(SqResUtilEx.getStringById(getContext(), R.string.sy37_has_bind));
                    setTextColor(SqResUtilEx.getColorById(getContext(), R.color.sy37_color_binded));
                } else if (state == STATE_ENABLE_UNBIND) {
                    mState = state;
                    setBackgroundResource(R.drawable.style_account_connect_unbind);
                    setText(SqResUtilEx.getStringById(getContext(), R.string.str_sy37_bind_unbind));
                    setTextColor(SqResUtilEx.getColorById(getContext(), R.color.sy37_color_unbind));
                }

                // Runs whatever the state; portrait gets 15sp text, while in landscape the current
                // size is left untouched.
                if (DeviceUtils.isScreenOrientationPortrait(getContext())) {
                    setTextSize(15);
                }
            }
        });
    }
}
