/*
 * Login button that shows an icon beside a label, both set from code. The constructor inflates the
 * child views and draws them with empty defaults. Either set overload stores the icon, text and
 * left margins, and updateUI then copies them onto the children. The LoginType overload first
 * looks up the type's login icon and text in LoginUIResRepo.
 */
package com.privoza.login.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.tool.logger.SQLog;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.login.ui.LoginUIRes;
import com.cyrelia.login.ui.LoginUIResRepo;
import com.privoza.login.R;

public class LoginButton extends FrameLayout {

    private final TextView mBtnText;
    private final ImageView mIconView;
    private int mIconId;
    private String mText;
    private float mTextLeftPadding;
    private float mIconLeftPadding;

    public LoginButton(Context context) {
        this(context, null, -1);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sy37_sea_official_login_widget, this, true);
        mBtnText = findViewById(R.id.sy37_btn_text);
        mIconView = findViewById(R.id.sy37_btn_icon);

        updateUI();
    }

    /**
     * textLeftPadding and iconLeftPadding are dimension resource ids, not pixel values; both are
     * resolved to pixels here.
     */
    public void set(int iconId, String text, int textLeftPadding, int iconLeftPadding) {
        mText = text;
        mIconId = iconId;
        mTextLeftPadding = SqResUtilEx.getDimenById(textLeftPadding);
        mIconLeftPadding = getResources().getDimension(iconLeftPadding);
        updateUI();
        invalidate();
    }

    public boolean set(LoginType type, int textLeftPadding, int iconLeftPadding) {
        int iconId = -1, nameId = -1;
        LoginUIRes res = LoginUIResRepo.getInstance().get(type);
        if (res != null) {
            iconId = res.loginIcon;
            nameId = res.loginText;
        }

        // Both the icon and the text must resolve; if either is missing, the button keeps its
        // previous content and false is returned.
        if (iconId != -1 && nameId != -1) {
            set(iconId, SqResUtilEx.getStringById(getContext(), nameId), textLeftPadding, iconLeftPadding);
            return true;
        } else {
            SQLog.w("无" + type + "对应的ui资源, 登录按钮显示异常");
            return false;
        }
    }

    private void updateUI() {

        mBtnText.setText(mText);
        // A margin is applied only when the resolved value is non-zero, so a zero dimension leaves
        // the margin from the layout or an earlier call; the float is truncated to whole pixels.
        if (mTextLeftPadding != 0) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mBtnText.getLayoutParams();
            layoutParams.setMarginStart((int) mTextLeftPadding);
            mBtnText.setLayoutParams(layoutParams);
        }
        if (mIconLeftPadding != 0) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mIconView.getLayoutParams();
            layoutParams.setMarginStart((int) mIconLeftPadding);
            mIconView.setLayoutParams(layoutParams);
        }

        mIconView.setImageResource(mIconId);
    }

    @Override
    public String toString() {
        return LoginButton.class.getSimpleName() + "(" + mText + ")";
    }
}
