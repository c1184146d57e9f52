/*
 * Drives one screen for binding, unbinding and changing the account's email, using values read
 * from and written to the "sq_prefs_sea" preferences. The page has three states: BOUND,
 * BOUND_CHANGE and UNBOUND. initSpBindResult switches between them and keeps the state flags in
 * step. The user asks for a code with the send button, then confirms, and SelfAccountManager binds
 * the address. For an unbind, the confirm button opens a dialog that sends a code to the stored
 * email. Entering six characters in the split code input calls unBind. One CountDownUtil instance
 * locks both buttons with a seconds label after each successful send.
 */
package com.privoza.login.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqinject.annotation.BindView;
import com.sqinject.annotation.OnClick;
import com.sqinject.core.SqInject;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.dialog.LoadingDialog;
import com.cyrelia.common.ui.dialog.TipDialog;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.common.util.StatusBarUtil;
import com.privoza.login.R;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.self.RegRuleChecker;
import com.privoza.login.self.SelfAccountManager;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.self.VerificationCodeManager;
import com.privoza.login.ui.dialog.MoreForgetPwdDialog;
import com.privoza.login.ui.editTextWithHint.EditTextInputLayout;
import com.privoza.login.ui.tab.SqTabViewUtil;
import com.privoza.login.ui.verifyCodeInput.SplitEditTextView;

/**
 * Implements TextWatcher so that one set of callbacks serves the email field, the code field and
 * the split code input. It implements OnClickListener only for taps on the two plain text fields.
 */
public class CommonBindEmailFragment extends BaseDialogFragment implements TextWatcher, View.OnClickListener {

    @BindView(R.id.page_bindemail_tip_change)
    TextView mTvTipChange;
    @BindView(R.id.safety_change_layout)
    View mLayoutChange;
    @BindView(R.id.page_bindemail_include_succ)
    View mLayoutSucc;
    @BindView(R.id.safety_img_succ)
    ImageView mIvSucc;
    @BindView(R.id.safety_txt_succ)
    TextView mTvSucc;
    @BindView(R.id.page_bindemail_titlename)
    TextView mTvTitle;
    @BindView(R.id.page_bindemail_tv_confirm)
    TextView mConfirmBtn;
    @BindView(R.id.page_bindemail_iv_emailbox_delete)
    ImageView mIvEmailDelete;
    @BindView(R.id.page_bindemail_iv_verifynum_delete)
    ImageView mIvVerifyNumDelete;
    @BindView(R.id.page_bindemail_et_emailbox)
    EditText mEmailNumEditText;
    @BindView(R.id.page_bindemail_et_verifynum)
    EditText mVerifyNumEditText;
    @BindView(R.id.page_bindemail_sendMsg)
    TextView mSendMsgBtn;
    @BindView(R.id.page_bindemail_etvp_emailbox)
    EditTextInputLayout mEmailEditTextLayout;
    @BindView(R.id.page_bindemail_etvp_verifynum)
    EditTextInputLayout mVerifyNumEditTextLayout;

    /**
     * Text captured in beforeTextChanged, shared by all three watched fields. Each change reports
     * its before and on callbacks for the same field in turn, so the value always belongs to the
     * field being edited.
     */
    private String mBeforeText;

    Context mContext;
    /**
     * Both managers are created once per fragment, and their callbacks write straight into this
     * fragment's views and flags.
     */
    private final SelfAccountManager mSelfAccountManager = new SelfAccountManager();
    private final VerificationCodeManager mVerificationCodeManager = new VerificationCodeManager();
    private SpUtils mSpUtils;
    private SplitEditTextView mLayoutChangeSplitEdit;

    /**
     * 是否为弹框
     */
    protected boolean isDialog = false;
    protected boolean isFragment = true;
    /**
     * 是否为已经获取到邮箱
     */
    protected boolean isBindedEmail = false;
    /**
     * 是否为更换邮箱
     */
    protected boolean isBindedEmailChange = false;
    /**
     * 是否已经点击向邮箱发送验证码
     */
    protected boolean isClickSafetyBindSend = false;

    /**
     * 是否安全绑验证成功
     */
    protected boolean isSafetyBindVerifySucc = false;
    /**
     * Snapshot of the stored email and its bind status. It is read in onCreate and read again in
     * unBindTip. bind and unBind write the preferences but not these fields.
     */
    protected String mSpBindMsg;
    protected int mSpBindStatus;
    /**
     * Single 60-second timer shared by the send and confirm buttons, so starting it again for a
     * new send restarts the one countdown.
     */
    private CountDownUtil countDownUtil;
    private boolean isReceiveNewData =false;
    protected SqFragmentListener fragmentListener;
    protected OnBtnListener mOnBtnListener;
    private LoadingDialog mLoadingDialog;

    public void setFragmentListener(SqFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replaces the saved entry under SQ_FRAGMENT with null before the base class sees the
        // bundle.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null);
        }
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mSpUtils = SpUtils.getInstance();
        // Read before any view exists, because initbindemail and initBindTipChange in
        // onViewCreated depend on these values.
        mSpBindMsg = mSpUtils.getString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_MSG);
        mSpBindStatus = mSpUtils.getInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_STATUS);
        // Each tick arrives about every 1000 ms over 60000 ms, so the label counts down from
        // roughly 59s.
        countDownUtil = new CountDownUtil(60000, 1000);
    }

    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.mOnBtnListener = onBtnListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sy37_more_bind_email, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any init call below, since each of them touches the annotated
        // fields.
        SqInject.bindView(this, CommonBindEmailFragment.class, view);

        // The init order matters here: initbindemail picks the page state, and initBindTipChange
        // then uses mSpBindMsg because the email field is still empty.
        initLoadingDialog();
        initbindemail();
        initBindTipChange();
        // The watchers are attached after initbindemail, so the setText("") calls in its UNBOUND
        // branch don't reach refreshInputState. That method reads mLayoutChangeSplitEdit, which is
        // only looked up below.
        mVerifyNumEditText.addTextChangedListener(this);
        mEmailNumEditText.addTextChangedListener(this);
        mVerifyNumEditText.clearFocus();
        mEmailNumEditText.clearFocus();
        mIvEmailDelete.setVisibility(View.INVISIBLE);
        mIvVerifyNumDelete.setVisibility(View.INVISIBLE);
        // Hands both fields and their wrapping layouts to the shared keyboard listener under the
        // bind-email layout type.
        SqTabViewUtil.setSoftKeyBoardListener(SqTabViewUtil.EDIT_LAYOUT_TYPE_BIND_EMAIL, mContext, mEmailNumEditText, mVerifyNumEditText, mEmailEditTextLayout, mVerifyNumEditTextLayout);
        mVerifyNumEditText.setOnClickListener(this);
        mEmailNumEditText.setOnClickListener(this);

        // Looked up by id rather than through the binding annotations, then wired to the same
        // watcher and click handler as the other inputs.
        mLayoutChangeSplitEdit = view.findViewById(R.id.page_bindemail_split_edit);
        mLayoutChangeSplitEdit.addTextChangedListener(this);
        mLayoutChangeSplitEdit.setOnClickListener(this);
    }


    private void initLoadingDialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
    }

    /**
     * 发送验证码按钮
     *
     * @param view
     */
    @OnClick({R.id.page_bindemail_sendMsg})
    public void onSendMsg(View view) {
        // The repeat-click guard is keyed by the button id, so initSpBindResult can reset it with
        // PreventRepeatedClick.clear().
        if (!PreventRepeatedClick.isFastDoubleClick(R.id.page_bindemail_sendMsg)) {

            // 上报点击发送验证码
            EventReporter.getInstance().reportBtnClick("account_service_bind_email_send");

            String bind_msg = mEmailNumEditText.getText().toString();

            // 输入框非空判断
            if (TextUtils.isEmpty(bind_msg)) {
                ToastView.show(getStringById(R.string.str_sy37_bind_email_empty));
                return;
            }
            // 是否有非法字符
            if (!RegRuleChecker.isExceptNumberType(bind_msg)) {
                ToastView.show(getStringById(R.string.str_sy37_bind_email_error_tip));
                return;
            }
            // 邮箱格式是否正确
            if (!RegRuleChecker.checkEmailFormat(bind_msg)) {
                ToastView.show(getStringById(R.string.str_sy37_bind_email_error_tip));
                return;
            }

            // Only an address that passed all three checks is sent, and it uses the bind scene.
            // unBindTip sends with the unbind scene instead.
            sendVerificationCode(bind_msg, PlatformConstants.SafetyBind.SCENE_BIND);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(final String bind_msg, String scene) {
        // The email is sent as-is, and the toast on success shows it masked through
        // encryptedDisplay.
        mVerificationCodeManager.sendCode(scene, PlatformConstants.SafetyBind.BINDTYPE_EMAIL, bind_msg, new VerificationCodeManager.VerificationCodeCallback() {
            @Override
            public void onSuccess() {
                SqLogUtil.e("【safetyBind】验证码发送成功");
                // Set before start() so that the first tick already drives the send button's
                // countdown label.
                isClickSafetyBindSend = true;
                countDownUtil.start();
                // The second format argument is empty here. initBindTipChange fills the same
                // string with the cannot-receive text instead.
                ToastView.show(String.format(getStringById(R.string.str_sy37_bindmsg_send_succ), RegRuleChecker.encryptedDisplay(bind_msg, PlatformConstants.SafetyBind.BINDTYPE_EMAIL), ""));
            }

            @Override
            public void onFail(String msg) {
                ToastView.show(msg);
                // In change mode, a failed send stops the timer and calls onFinish directly,
                // because cancel() alone would leave the confirm button locked with its seconds
                // label.
                if (isBindedEmailChange) {
                    SqLogUtil.e("【safetyBind】更换邮箱，验证码发送失败");
                    countDownUtil.cancel();
                    countDownUtil.onFinish();
                }
            }
        });
    }

    @OnClick({R.id.page_bindemail_tv_confirm})
    public void onTvConfirmClick(View view) {
        if (!PreventRepeatedClick.isFastDoubleClick(R.id.page_bindemail_tv_confirm)) {

            // Read before the mode check, but it is only used on the bind path.
            String bind_msg = mEmailNumEditText.getText().toString();

            //如果输入为空，则使用sp里的绑定信息
            if (TextUtils.isEmpty(bind_msg)) {
                bind_msg = mSpBindMsg;
            }
            // The bind path reads the plain code field, while the unbind path reads the split
            // input inside refreshInputState.
            String verify_code = mVerifyNumEditText.getText().toString();

            // In both bound and change mode, the confirm button opens the unbind dialog. During a
            // change the button shows the resend label once the countdown ends, so tapping it
            // sends the code again.
            if (isBindedEmail || isBindedEmailChange) {
                // 上报点击解绑邮箱
                EventReporter.getInstance().reportBtnClick("account_service_bind_sms_change");

                SqLogUtil.e("【safetyBind】点击解绑邮箱，发送验证码");
                unBindTip(mSpBindMsg);

            } else {
                // A bind needs a valid email plus a non-empty code, as checked by checkInputValid.
                EventReporter.getInstance().reportBtnClick("account_service_bind_email_confirm");
                if (checkInputValid(bind_msg, verify_code)) {
                    bind(bind_msg, verify_code);
                }
            }
        }

    }


    /**
     * The bind_msg parameter is not read. The confirm branch uses the re-read mSpBindMsg.
     */
    private void unBindTip(final String bind_msg) {
        TipDialog.showTipDialog(
                getStringById(R.string.str_sy37_bind_unbind_title),
                getStringById(R.string.str_sy37_bind_unbind_msg),
                getStringById(R.string.str_sy37_cancel),
                getStringById(R.string.str_sy37_confirm),
                new TipDialog.TipButtonListener() {
                    @Override
                    public void onSureButtonClick(DialogFragment dialogFragment) {
                        SqLogUtil.d("点击绑定");
                        // bind() stores the new email but does not update mSpBindMsg, so the stored
                        // values are re-read before the code is sent to the stored email.
                        isBindedEmailChange = true;
                        mSpBindMsg = mSpUtils.getString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_MSG);
                        mSpBindStatus = mSpUtils.getInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_STATUS);
                        // Rebuilds the tip from the fresh mSpBindMsg. This must come after the
                        // re-read, or the tip would show the older address.
                        initBindTipChange();
                        initSpBindResult(PlatformConstants.SafetyBind.BOUND_CHANGE, "");
                        // isBindedEmailChange is already true at this point, so a failed send
                        // resets the timer in onFail.
                        sendVerificationCode(mSpBindMsg, PlatformConstants.SafetyBind.SCENE_UNBIND);
                        dialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                        SqLogUtil.w("点击取消");
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }
        );
    }

    /**
     * On success, the new email is written to preferences and the page moves to BOUND showing the
     * masked address. On failure, only the server message is shown and the state is left as it
     * was.
     */
    private void bind(final String bind_msg, String verify_code) {
        mSelfAccountManager.safetyBind(PlatformConstants.SafetyBind.BINDTYPE_EMAIL, bind_msg, verify_code, new SelfAccountManager.SimpleAccountCallback() {
            @Override
            public void onSuccess() {
                SqLogUtil.e("【safetyBind】绑定邮箱成功");
                // onFinish restores the button labels right away, and cancel then stops any
                // further ticks. cancel alone never calls onFinish.
                countDownUtil.onFinish();
                countDownUtil.cancel();
                // 存储SP数据
                mSpUtils.putString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_MSG, bind_msg);
                mSpUtils.putInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_STATUS, PlatformConstants.SafetyBind.BOUND);
                isBindedEmail = true;
                isBindedEmailChange = false;
                isSafetyBindVerifySucc = false;
                // initSpBindResult sets the same three flags again, so the page and the flags end
                // in the BOUND state either way.
                initSpBindResult(PlatformConstants.SafetyBind.BOUND, bind_msg);
                ToastView.show(getStringById(R.string.str_sy37_bind_succ));
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastView.show(msg);
            }
        });
    }

    /**
     * 解绑邮箱
     */
    private void unBind(final String bind_msg, String verify_code) {
        // Reached only from refreshInputState once six code characters are entered in change mode.
        SqLogUtil.e("【safetyBind】解绑邮箱，验证码验证成功");
        // The loading dialog is not cancelable, and both callbacks dismiss it.
        showLoading();
        mSelfAccountManager.safetyUnbind(PlatformConstants.SafetyBind.BINDTYPE_EMAIL, bind_msg, verify_code, new SelfAccountManager.SimpleAccountCallback() {
            @Override
            public void onSuccess() {
                SqLogUtil.e("【safetyBind】解绑邮箱成功");
                dismissLoading();
                countDownUtil.onFinish();
                countDownUtil.cancel();

                // Clears the stored email and marks it UNBOUND, so initbindemail shows the unbound
                // page on the next open.
                mSpUtils.putString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_MSG, "");
                mSpUtils.putInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_EMAIL_STATUS, PlatformConstants.SafetyBind.UNBOUND);
                isBindedEmail = false;
                isBindedEmailChange = false;
                isSafetyBindVerifySucc = false;
                initSpBindResult(PlatformConstants.SafetyBind.UNBOUND, "");
                ToastView.show(getStringById(R.string.str_sy37_bind_unbind_success));
            }

            @Override
            public void onFailed(int code, String msg) {
                dismissLoading();
                ToastView.show(msg);
            }
        });
    }

    /**
     * Reports only the first problem found: empty email, then empty code, then bad email format.
     * For example, an empty email with an empty code shows only the email-empty toast.
     */
    private boolean checkInputValid(String bind_msg, String verify_code) {
        boolean result_flag = false;
        if (TextUtils.isEmpty(bind_msg)) {
            ToastView.show(getStringById(R.string.str_sy37_bind_email_empty));
        } else if (TextUtils.isEmpty(verify_code)) {
            ToastView.show(getStringById(R.string.str_sy37_bind_verifycode_empty));
        } else {
            //判断邮箱格式
            if (!RegRuleChecker.checkEmailFormat(bind_msg)) {
                if (!TextUtils.isEmpty(verify_code)) {//验证码有输入时提示
                    ToastView.show(getStringById(R.string.str_sy37_bind_email_error_tip));
                }
            } else {
                result_flag = true;
            }
        }
        return result_flag;
    }

    /**
     * 后退按钮
     *
     * @param view
     */
    @OnClick({R.id.iv_back})
    public void onBackClick(View view) {
        // Buttons are re-enabled and the timer is reset first, so leaving mid-countdown never
        // leaves a locked button behind.
        mSendMsgBtn.setClickable(true);
        mConfirmBtn.setClickable(true);
        countDownUtil.cancel();
        countDownUtil.onFinish();
        // In dialog mode, back swaps this dialog for the forget-password dialog, as the close
        // button and back key do.
        if (isDialog) {
            closebindemailDialog("showForgetPwdSelectPage");
        } else {
            // Leaving change mode returns to the BOUND page for the stored email instead of
            // leaving the screen.
            if (isBindedEmailChange) {
                isBindedEmailChange = false;
                initSpBindResult(PlatformConstants.SafetyBind.BOUND, mSpBindMsg);
            } else if (isSafetyBindVerifySucc) {
                isSafetyBindVerifySucc = false;
                initSpBindResult(PlatformConstants.SafetyBind.BOUND_CHANGE, "");
            } else {
                // Otherwise the host is told to go back through the listener, and only when the
                // page runs as a fragment or an email is bound.
                if (isFragment || isBindedEmail) {
                    if (fragmentListener != null) {
                        fragmentListener.onPageCallback("reset_pwd_back");
                    }
                }
            }

        }

    }

    /**
     * 关闭按钮
     *
     * @param view
     */
    @OnClick({R.id.iv_close})
    public void onCloseClick(View view) {
        // Unlike back, close does not reset the timer or the buttons. In fragment mode it only
        // notifies the listener with "tabview_close".
        if (isDialog) {
            closebindemailDialog("showForgetPwdSelectPage");
        } else {
            if (fragmentListener != null) {
                fragmentListener.onPageCallback("tabview_close");
            }
        }

    }

    /**
     * 邮箱删除按钮
     *
     * @param view
     */
    @OnClick({R.id.page_bindemail_iv_emailbox_delete})
    public void onEmailboxDeleteClick(View view) {
        // Clearing the field fires the watcher, and refreshInputState then hides this delete icon.
        if (!TextUtils.isEmpty(mEmailNumEditText.getText().toString())) {
            mEmailNumEditText.setText("");
            mEmailNumEditText.setHint(getStringById(R.string.str_sy37_bind_email_input_hint));
            mEmailNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
        }
    }

    /**
     * 验证码删除按钮
     *
     * @param view
     */
    @OnClick({R.id.page_bindemail_iv_verifynum_delete})
    public void onEmailVerifyNumDeleteClick(View view) {
        if (!TextUtils.isEmpty(mVerifyNumEditText.getText().toString())) {
            mVerifyNumEditText.setText("");
            mVerifyNumEditText.setHint(getStringById(R.string.str_sy37_bind_verifycode_input_hint));
            mVerifyNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap shows the cursor and sets the wrapping layout's state. The first flag tells
        // whether the field already has text.
        switch (v.getId()) {
            case R.id.page_bindemail_et_emailbox:
                mEmailNumEditText.setCursorVisible(true);
                if (!TextUtils.isEmpty(mEmailNumEditText.getText().toString())) {
                    mEmailEditTextLayout.setLayoutState(true, true);
                } else {
                    mEmailEditTextLayout.setLayoutState(false, true);
                }
                break;
            case R.id.page_bindemail_et_verifynum:
                mVerifyNumEditText.setCursorVisible(true);
                if (!TextUtils.isEmpty(mVerifyNumEditText.getText().toString())) {
                    mVerifyNumEditTextLayout.setLayoutState(true, true);
                } else {
                    mVerifyNumEditTextLayout.setLayoutState(false, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Stored as a String so the next callback can compare content after the Editable has
        // changed.
        mBeforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refreshes only when the content really changed. Setting a field to its current text, as
        // refreshInputState does with the split input, causes no second refresh and so no second
        // unBind call.
        if (mBeforeText != null) {
            if (!mBeforeText.contentEquals(s)) {
                refreshInputState();
            }
        } else {
            refreshInputState();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Runs after every text change in any of the three watched fields. It syncs the delete icons,
     * and in change mode it triggers the unbind.
     */
    public void refreshInputState() {
        String verifynum_text = mVerifyNumEditText.getText().toString();
        String emailnum_text = mEmailNumEditText.getText().toString();
        String safetyBindText = mLayoutChangeSplitEdit.getText().toString();

        // Icons use INVISIBLE rather than GONE, so the field layout does not shift as they appear.
        if (!TextUtils.isEmpty(emailnum_text)) {
            mIvEmailDelete.setVisibility(View.VISIBLE);
        } else {
            mIvEmailDelete.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(verifynum_text)) {
            mIvVerifyNumDelete.setVisibility(View.VISIBLE);
        } else {
            mIvVerifyNumDelete.setVisibility(View.INVISIBLE);
        }

        if (isBindedEmailChange) {
            SqLogUtil.e("【safetyBind】更换邮箱页面，验证码验证");
            // At six or more characters the code counts as complete. For example, typing the sixth
            // digit hides the keyboard and calls unBind with the stored email.
            if (!TextUtils.isEmpty(safetyBindText) && safetyBindText.length() >= 6) {
                StatusBarUtil.hideSystemKeyBoard(mContext, mLayoutChangeSplitEdit);
                // Same text as already shown, so onTextChanged sees no change and skips another
                // refresh.
                mLayoutChangeSplitEdit.setText(safetyBindText);
                unBind(mSpBindMsg, safetyBindText);
            }
        }

    }

    /**
     * 初始化是否绑定邮箱
     */
    private void initbindemail() {
        // BOUND needs both a non-empty stored email and a stored BOUND status. A status of BOUND
        // with no email still opens the unbound page.
        if (!TextUtils.isEmpty(mSpBindMsg) && mSpBindStatus == PlatformConstants.SafetyBind.BOUND) {
            isBindedEmail = true;
            initSpBindResult(PlatformConstants.SafetyBind.BOUND, mSpBindMsg);
        } else {
            isBindedEmail = false;
            initSpBindResult(PlatformConstants.SafetyBind.UNBOUND, "");
        }
    }

    /**
     * 根据绑定状态刷新页面
     */
    protected void initSpBindResult(int page_status, String bind_msg) {
        // Every state change resets the repeat-click guard and re-enables both buttons, so a new
        // page never starts locked.
        PreventRepeatedClick.clear();
        mSendMsgBtn.setClickable(true);
        mConfirmBtn.setClickable(true);

        // BOUND keeps the three flags exclusive, with bound true and both change flags false, and
        // stops the timer without running onFinish.
        if (page_status == PlatformConstants.SafetyBind.BOUND) {
            SqLogUtil.e("【safetyBind】已绑定状态，更新页面");
            isBindedEmail = true;
            isBindedEmailChange = false;
            isSafetyBindVerifySucc = false;
            mLayoutChange.setVisibility(View.INVISIBLE);
            countDownUtil.cancel();
            mTvTitle.setText(getStringById(R.string.str_sy37_bind_unbind));
            // With an email, the page shows the masked address and hides both inputs. With none,
            // the inputs come back under the confirm-bind label.
            if (!TextUtils.isEmpty(bind_msg)) {
                mConfirmBtn.setText(SqResUtilEx.getStringById(R.string.str_sy37_bind_unbind));
                mLayoutSucc.setVisibility(View.VISIBLE);
                mIvSucc.setVisibility(View.VISIBLE);
                mTvSucc.setVisibility(View.VISIBLE);
                // Masked through encryptedDisplay, with every "+" removed before display.
                String bindMsgTemp = RegRuleChecker.encryptedDisplay(bind_msg, PlatformConstants.SafetyBind.BINDTYPE_EMAIL).replace("+", "");
                mTvSucc.setText(String.format("%s", bindMsgTemp));
                mEmailEditTextLayout.setVisibility(View.INVISIBLE);
                mVerifyNumEditTextLayout.setVisibility(View.INVISIBLE);
            } else {
                mConfirmBtn.setText(getStringById(R.string.str_sy37_confirm_bind));
                mLayoutSucc.setVisibility(View.INVISIBLE);
                mIvSucc.setVisibility(View.INVISIBLE);
                mTvSucc.setVisibility(View.INVISIBLE);
                mEmailEditTextLayout.setVisibility(View.VISIBLE);
                mVerifyNumEditTextLayout.setVisibility(View.VISIBLE);
            }
        } else if (page_status == PlatformConstants.SafetyBind.BOUND_CHANGE) {
            SqLogUtil.e("【safetyBind】改绑邮箱，更新页面");
            isBindedEmail = false;
            isBindedEmailChange = true;
            isSafetyBindVerifySucc = false;
            mLayoutChange.setVisibility(View.VISIBLE);
            // The null check covers calls made before onViewCreated has looked up the split input.
            if (mLayoutChangeSplitEdit != null) {
                mLayoutChangeSplitEdit.setText("");
            }

            mLayoutSucc.setVisibility(View.INVISIBLE);
            mIvSucc.setVisibility(View.INVISIBLE);
            mTvSucc.setVisibility(View.INVISIBLE);
            mEmailEditTextLayout.setVisibility(View.INVISIBLE);
            mVerifyNumEditTextLayout.setVisibility(View.INVISIBLE);
            mTvTitle.setText(getStringById(R.string.str_sy37_bind_email_change_title));
            mConfirmBtn.setText(getStringById(R.string.str_sy37_bind_resend));
        } else if (page_status == PlatformConstants.SafetyBind.UNBOUND) {
            SqLogUtil.e("【safetyBind】未绑定状态，更新页面");
            isBindedEmail = false;
            isBindedEmailChange = false;

            mLayoutChange.setVisibility(View.INVISIBLE);
            mLayoutSucc.setVisibility(View.INVISIBLE);
            mIvSucc.setVisibility(View.INVISIBLE);
            mTvSucc.setVisibility(View.INVISIBLE);
            mEmailEditTextLayout.setVisibility(View.VISIBLE);
            mVerifyNumEditTextLayout.setVisibility(View.VISIBLE);

            mEmailNumEditText.setText("");
            mEmailNumEditText.setHint(getStringById(R.string.str_sy37_bind_email_input_hint));
            mEmailNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));

            mSendMsgBtn.setText(getStringById(R.string.str_sy37_bind_send_msg));
            mSendMsgBtn.setClickable(true);
            mSendMsgBtn.setTextColor(getColorById(R.color.sy37_color_binding));

            mVerifyNumEditText.setText("");
            mVerifyNumEditText.setHint(getStringById(R.string.str_sy37_bind_verifycode_input_hint));
            mVerifyNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
            if (isSafetyBindVerifySucc) {
                mTvTitle.setText(getStringById(R.string.str_sy37_verify_new_email_title));
            } else {
                mTvTitle.setText(getStringById(R.string.sy37_page_more_bind_email));
            }
            mConfirmBtn.setText(getStringById(R.string.str_sy37_confirm_bind));
            mConfirmBtn.setTextColor(getColorById(R.color.sy37_color_bg_white));
        }
    }


    /**
     * Inner class so its callbacks can reach the fragment's buttons and flags. Callers also run
     * onFinish directly to reset the labels.
     */
    class CountDownUtil extends CountDownTimer {

        public CountDownUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds and then takes one off. For example, 59000 ms gives
            // round(59.0) - 1 = 58, so "58s" is shown, and 1400 ms gives 0.
            int safetyBindSec = (int) (Math.round(millisUntilFinished / 1000.0d) - 1);

            // The confirm button counts down only in change mode, where it serves as the resend
            // control.
            if (isBindedEmailChange) {
                mConfirmBtn.setClickable(false);
                mConfirmBtn.setBackgroundResource(R.drawable.style_btn_bg_normal);
                mConfirmBtn.setText(safetyBindSec + "s");
                mConfirmBtn.setTextColor(getColorById(R.color.sy37_color_binded));
            }

            // The send button counts down only after a send has succeeded. This is why the unbind
            // flow, which uses the confirm button, leaves it alone.
            if (isClickSafetyBindSend) {
                mSendMsgBtn.setClickable(false);
                mSendMsgBtn.setText(safetyBindSec + "s");
                mSendMsgBtn.setGravity(Gravity.CENTER);
                mSendMsgBtn.setTextColor(getColorById(R.color.sy37_color_binded));
            }
        }

        @Override
        public void onFinish() {
            // Both buttons become clickable and the confirm background is restored in every mode.
            // The labels are only reset for the modes that changed them.
            mSendMsgBtn.setClickable(true);
            mConfirmBtn.setClickable(true);
            mConfirmBtn.setBackgroundResource(R.drawable.sy37_login_btn_bg);
            if (isBindedEmailChange) {
                mConfirmBtn.setText(getStringById(R.string.str_sy37_bind_resend));
                mConfirmBtn.setTextColor(getColorById(R.color.sy37_color_bg_white));
            }

            if (isClickSafetyBindSend) {
                mSendMsgBtn.setText(getStringById(R.string.str_sy37_bind_resend));
                mSendMsgBtn.setTextColor(getColorById(R.color.sy37_color_binding));
            }
        }
    }

    /**
     * The forget-password dialog is shown before this one is dismissed. A page name, when given,
     * is passed as the SQ_CURRENTPAGE_EMAIL argument.
     */
    private void closebindemailDialog(String currentPage) {
        try {
            MoreForgetPwdDialog moreForgetPwdDialog = new MoreForgetPwdDialog();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(currentPage)) {
                bundle.putString(PlatformConstants.SafetyBind.SQ_CURRENTPAGE_EMAIL, currentPage);
            }
            moreForgetPwdDialog.setArguments(bundle);
            moreForgetPwdDialog.setCancelable(false);
            // If showOtherDialogFragment throws IllegalArgumentException, the dismiss below is
            // skipped and this dialog stays open.
            showOtherDialogFragment(moreForgetPwdDialog);
            dismissAllowingStateLoss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the change-mode tip from the send-success string with two styled spans: a gray masked
     * email and a cannot-receive link.
     */
    private void initBindTipChange() {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // A typed email wins over the stored one. With the field empty, as during the change
            // flow, the stored mSpBindMsg is masked instead.
            String emailNumText = mEmailNumEditText.getText().toString().trim();
            String bindMsgLocal = String.format("%s", RegRuleChecker.encryptedDisplay(TextUtils.isEmpty(emailNumText) ? mSpBindMsg : emailNumText, PlatformConstants.SafetyBind.BINDTYPE_EMAIL));

            String invalidReceiveCode = getStringById(R.string.str_sy37_bind_change_tip_invalid_receive_code);
            String changeTipsMsg = String.format(getStringById(R.string.str_sy37_bindmsg_send_succ), bindMsgLocal, invalidReceiveCode);


            spannableStringBuilder.append(changeTipsMsg);
            // Span ranges come from indexOf in the formatted text. If either piece is missing,
            // indexOf returns -1, setSpan throws, and the catch below leaves the tip text
            // unchanged.
            int indexEmail = changeTipsMsg.indexOf(bindMsgLocal);
            int indexInvalidReceive = changeTipsMsg.indexOf(invalidReceiveCode);


            // The email span does nothing when tapped. It exists only to recolor the address and
            // remove its underline.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                public void onClick(View view) {

                }

                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(false);
                    textPaint.setColor(getColorById(R.color.sy37_color_tips_gray));
                }
            }, indexEmail, indexEmail + bindMsgLocal.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The cannot-receive span opens the customer-service web page in the current context.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    SqLogUtil.e("无法接收验证码？");
                    CustomerWebActivity.openActionWebPage(mContext, UrlSqPlatform.CUSTOMER_SERVICE_V3);
                }

                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(false);
                    textPaint.setColor(getColorById(R.color.sy37_color_login_fragment_agreement));
                }
            }, indexInvalidReceive, indexInvalidReceive + invalidReceiveCode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            mTvTipChange.setText(spannableStringBuilder);
            // Without LinkMovementMethod, the TextView would not deliver taps to the
            // ClickableSpans.
            mTvTipChange.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            // Any failure while building the tip is logged and ignored, so the rest of the view
            // setup continues.
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed on both press and release, and only the release opens the
        // forget-password dialog. Without this, the dialog would be swapped twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控返回键
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closebindemailDialog("showForgetPwdSelectPage");
            }
        } else {
            // Every other key returns false, so the dialog handles it as usual.
            return false;
        }
        return true;
    }


    /**
     * Declares the callbacks set through setOnBtnListener.
     */
    public interface OnBtnListener {
        void onCloseClickListener();

        void onBackClickListener();

        void onRefreshRegListener(String bindMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tick or finish callback touches views after the fragment is
        // gone.
        countDownUtil.cancel();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoading() {
        // Guards calls made before initLoadingDialog has run in onViewCreated.
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.dismiss();
    }
}
