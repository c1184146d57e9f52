/*
 * One row of an account binding list, holding an icon, a user label, a reward text and a
 * BindButton. init inflates the row layout into this view and finds its children. setData then
 * fills them from a BindModel, taking icon and fallback label from LoginUIResRepo by login type
 * and passing the state to the BindButton. Button clicks are re-sent to a listener with the whole
 * row as the view.
 */
package com.privoza.login.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sq.tool.logger.SQLog;
import com.sqinject.core.SqInject;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.login.ui.LoginUIRes;
import com.cyrelia.login.ui.LoginUIResRepo;
import com.privoza.login.R;

/**
 * @desc ${要管理/绑定的账号item}
 */
public class BindLayout extends RelativeLayout {

    ImageView mIvAccount;
    TextView mTvUser;
    TextView mTvReward;
    BindButton mBindButton;
    View mLine;
    /**
     * Read at click time, so it may be set or replaced after the row is built; while it is null,
     * button clicks are ignored.
     */
    private OnClickListener mOnBindButtonClickListener;

    public BindLayout(Context context) {
        this(context, null);
    }

    public BindLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BindLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnBindButtonClickListener(OnClickListener onBindButtonClickListener) {
        mOnBindButtonClickListener = onBindButtonClickListener;
    }

    public void setLineVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the line's space, so the row height does not change.
        mLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void init() {

        // With attachToRoot true, the layout's children are added to this view, and the returned
        // root is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.sy37_account_bind, this, true);
        SqInject.bindView(this, BindLayout.class, rootView);

        mIvAccount = rootView.findViewById(R.id.page_connect_iv_gp);
        mTvUser = rootView.findViewById(R.id.page_connect_tv_gp_user);
        mTvReward = rootView.findViewById(R.id.page_connect_tv_gp_reward);
        mBindButton = rootView.findViewById(R.id.page_connect_tv_gp_bind);
        mBindButton.setOnClickListener(v -> {
            if (mOnBindButtonClickListener != null) {
                // Passes the row, not the button, so one listener can serve several rows.
                mOnBindButtonClickListener.onClick(BindLayout.this);
            }
        });
    }

    public void setData(BindModel model) {

        if (model == null) {
            return;
        }

        // -1 marks a resource that was not found, and it stays -1 when the repository has no entry
        // for the type.
        int iconId = -1, nameId = -1;
        LoginUIRes res = LoginUIResRepo.getInstance().get(model.type);
        if (res != null) {
            iconId = res.bindIcon;
            nameId = res.bindText;
        } else {
            SQLog.w("无" + model.type + "对应的ui资源, 绑定按钮显示异常");
        }

        if (iconId != -1) {
            mIvAccount.setImageResource(iconId);
        } else {
            mIvAccount.setImageDrawable(null);
        }

        // Label priority is a non-empty model.name, then the type's bindText string, then empty
        // text; for example, a null name with a known type shows the localized type name.
        if (!TextUtils.isEmpty(model.name)) {
            mTvUser.setText(model.name);
        } else if (nameId != -1) {
            mTvUser.setText(SqResUtilEx.getStringById(nameId));
        } else {
            mTvUser.setText("");
        }

        mTvReward.setText(model.reward);

        // 绑定状态
        mBindButton.setState(model.state);
    }

    public static class BindModel {

        /**
         * Only the type is fixed; name, reward and state may be changed before setData is called
         * again.
         */
        public final LoginType type;
        public String name;
        public String reward;
        public int state;

        public BindModel(LoginType type, String name, int state) {
            this.type = type;
            this.name = name;
            this.state = state;
        }

        @Override
        public String toString() {
            return "" + type + "(" + name + "), state=" + state;
        }
    }
}
