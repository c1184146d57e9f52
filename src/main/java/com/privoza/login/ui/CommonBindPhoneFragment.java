/*
 * Fragment screen for binding a phone number to the account and, when a number is already bound,
 * for changing it by verifying a code sent to the old number and then unbinding it. The bound
 * number and its status are cached in SpUtils preferences: onCreate reads them, initBindPhone
 * picks the starting view, and initSpBindResult switches between the empty bind form, the bound
 * summary and the change-code view while setting the isBindedPhone, isBindedPhoneChange and
 * isSafetyBindVerifySucc flags. Sending a code starts one shared 60-second CountDownUtil, whose
 * ticks relabel the send button or the confirm button depending on those flags. Text changes in
 * all three inputs go through refreshInputState, which toggles the delete icons and, in change
 * mode, submits the unbind once six characters are entered. The country-code spinner is filled
 * from a server config request, with a fixed fallback list when the request errors or returns no
 * entries.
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
import com.sqinject.core.SqInject;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.dialog.LoadingDialog;
import com.cyrelia.common.ui.dialog.TipDialog;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.privoza.login.R;
import com.privoza.login.SqLoginHttpUtil;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.data.LocalePhoneBean;
import com.privoza.login.self.RegRuleChecker;
import com.privoza.login.self.SelfAccountManager;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.self.VerificationCodeManager;
import com.privoza.login.ui.dialog.MoreForgetPwdDialog;
import com.privoza.login.ui.editTextWithHint.EditTextInputLayout;
import com.privoza.login.ui.spinner.OnSpinnerItemSelectedListener;
import com.privoza.login.ui.spinner.SqSpinner;
import com.privoza.login.ui.tab.SqTabViewUtil;
import com.privoza.login.ui.verifyCodeInput.SplitEditTextView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 解绑手机号，绑定手机号界面
public class CommonBindPhoneFragment extends BaseDialogFragment implements TextWatcher, View.OnClickListener {
    protected OnBtnListener mOnBtnListener;
    /**
     * Country code shown before the server config arrives; it starts empty and is replaced by the
     * config's default_phone_code.
     */
    private String defaultPhoneCode;
    /**
     * Spinner text shown before a selection; it starts as the select-area string and is replaced
     * by the config's default_locale_desc.
     */
    private String defaultLocale;

    TextView mSendMsgBtn;
    TextView mTvTipChange;
    TextView mConfirmBtn;
    TextView mTvPhoneCode;
    View mLayoutArea;
    TextView mTvTitle;
    View mBindphoneArea;
    EditText mPhoneNumEditText;
    EditTextInputLayout mPhoneNumEditTextLayout;
    EditText mVerifyNumEditText;
    EditTextInputLayout mVerifyNumEditTextLayout;
    ImageView mIvPhoneNumDelete;
    ImageView mIvVerifyNumDelete;
    View mLayoutSucc;
    TextView mTvSucc;
    ImageView mIvSucc;
    View mLayoutChange;

    //国际区号选择框
    SqSpinner mLocaleSpinner;

    /**
     * Spinner labels, kept index-aligned with mLocalePhoneBeanList by addLocalePhone so a selected
     * position maps back to its bean; e.g. the label "Macao +853" at position i pairs with the
     * bean holding "+853".
     */
    List<String> localeList = new LinkedList<>();
    private final List<LocalePhoneBean> mLocalePhoneBeanList = new LinkedList<>();

    Context mContext;
    private CountDownUtil countDownUtil;
    private SpUtils mSpUtils;
    /**
     * Cached bound number in the form code-dash-number, read in onCreate and read again when a
     * change is confirmed; it is both the target of the change-flow code and the number passed to
     * unbind.
     */
    private String mSpBindMsg;
    /**
     * Cached bind status compared against PlatformConstants.SafetyBind.BOUND by initBindPhone to
     * decide the first view.
     */
    private int mSpBindStatus;
    private LoadingDialog mLoadingDialog;
    private SplitEditTextView mLayoutChangeSplitEdit;

    protected SqFragmentListener fragmentListener;

    private final SelfAccountManager mSelfAccountManager = new SelfAccountManager();
    private final VerificationCodeManager mVerificationCodeManager = new VerificationCodeManager();

    protected boolean isDialog = false; //通过弹窗内嵌方式打开
    protected boolean isFragment = true; //通过Activity内嵌方式打开
    protected boolean isBindedPhone = false; //是否是已绑定手机号,为重新时使用
    protected boolean isBindedPhoneChange = false; //是否是改绑手机，为重新时使用
    protected boolean isClickSafetyBindSend = false;  //是否点击发送验证码，需要倒计时手机短信
    protected boolean isSafetyBindVerifySucc = false; //是否安全中心绑定验证通过，需要展示改绑文案

    /**
     * Host callback used in embedded mode by onBackClick and onCloseClick; both check for null, so
     * leaving it unset only skips those tab callbacks.
     */
    public void setFragmentListener(SqFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //避免系统重启导致fragment重叠显示
        if (savedInstanceState != null) {
            // Overwrites the entry saved under SQ_FRAGMENT with null before super.onCreate reads
            // the bundle, so whatever was stored there is not handed back on restore.
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null);
        }
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSpUtils = SpUtils.getInstance();
        // The cache is read before any view exists because initBindPhone, called from
        // onViewCreated, chooses the first view from these two values.
        mSpBindMsg = mSpUtils.getString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_MSG);
        mSpBindStatus = mSpUtils.getInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_STATUS);
        //换绑后倒计时
        countDownUtil = new CountDownUtil(60 * 1000, 1000);
    }

    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.mOnBtnListener = onBtnListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sy37_more_bind_phone, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the annotated view fields; mSendMsgBtn, mTvPhoneCode and the other fields not
        // found by findViewById are used right below, so this call must come before
        // initConfigPhoneCode and initBindPhone.
        SqInject.bindView(this, CommonBindPhoneFragment.class, view);
        mLoadingDialog = new LoadingDialog(getActivity());
        // Non-cancelable, so it stays up until dismissLoading runs from one of the unbind
        // callbacks.
        mLoadingDialog.setCancelable(false);
        mBindphoneArea = view.findViewById(R.id.page_bindphone_area);

        defaultLocale = getStringById(R.string.str_sy37_select_area);
        defaultPhoneCode = "";
        mLocaleSpinner = view.findViewById(R.id.area_spinner);
        // Shows the defaults at once; the spinner list is filled later when the config request
        // returns.
        initConfigPhoneCode();

        // 绑定手机号码输入框
        initBindPhone();
        //换绑提示文案
        initBindTipChange();

        //发送验证码输入框
        mVerifyNumEditText.addTextChangedListener(this);
        // Both edit fields and the split code field share this TextWatcher, so a keystroke in any
        // of them reruns refreshInputState for both delete icons and for the change-code check.
        mPhoneNumEditText.addTextChangedListener(this);
        // 避免初始焦点为EditText
        mVerifyNumEditText.clearFocus();
        mPhoneNumEditText.clearFocus();
        // Delete icons start hidden and are shown by refreshInputState once their field holds
        // text.
        mIvPhoneNumDelete.setVisibility(View.INVISIBLE);
        mIvVerifyNumDelete.setVisibility(View.INVISIBLE);

        // 软键盘遮挡布局处理
        SqTabViewUtil.setSoftKeyBoardListener(SqTabViewUtil.EDIT_LAYOUT_TYPE_BIND_PHONE,
                mContext, mPhoneNumEditText, mVerifyNumEditText,
                mPhoneNumEditTextLayout, mVerifyNumEditTextLayout);

        mVerifyNumEditText.setOnClickListener(this);
        mPhoneNumEditText.setOnClickListener(this);

        //换绑验证码输入框
        mLayoutChangeSplitEdit = view.findViewById(R.id.page_bindphone_split_edit);
        // Text entered here is what refreshInputState submits to unbind while the change view is
        // active.
        mLayoutChangeSplitEdit.addTextChangedListener(this);
        mLayoutChangeSplitEdit.setOnClickListener(this);
    }

    /**
     * Validates the new number and sends a bind code to it; an empty field or a number for which
     * RegRuleChecker.isExceptNumberType reports true only shows a toast.
     */
    public void onSendMsg(View view) {
        // Debounced per button id; initSpBindResult calls PreventRepeatedClick.clear on each view
        // switch.
        if (PreventRepeatedClick.isFastDoubleClick(R.id.page_bindphone_sendMsg)) {
            return;
        }
        // 埋点上报
        EventReporter.getInstance().reportBtnClick("account_service_bind_sms_send");
        String bindMsg = mPhoneNumEditText.getText().toString();
        if (!TextUtils.isEmpty(bindMsg)) {
            if (RegRuleChecker.isExceptNumberType(bindMsg)) {
                ToastView.show(getStringById(R.string.str_sy37_bind_sms_error));
            } else {
                // The target joins the mTvPhoneCode text and the number with a dash, e.g. "+852"
                // and "91234567" become "+852-91234567", the same shape bind sends and stores in
                // preferences.
                sendVerificationCode(mTvPhoneCode.getText() + "-" + bindMsg, PlatformConstants.SafetyBind.SCENE_BIND);
            }
        } else {
            ToastView.show(getStringById(R.string.str_sy37_bind_sms_empty));
        }
    }

    /**
     * Shared by the bind form (SCENE_BIND with the new number) and the change flow (SCENE_UNBIND
     * with the stored number). On success the send button starts counting; on failure while
     * changing, the timer is cancelled and onFinish is called at once so the confirm button goes
     * back to its resend label without waiting.
     */
    private void sendVerificationCode(String bindMsg, String scene) {
        mVerificationCodeManager.sendCode(scene,
                PlatformConstants.SafetyBind.BINDTYPE_PHONE, bindMsg, new VerificationCodeManager.VerificationCodeCallback() {
                    @Override
                    public void onSuccess() {
                        // Set before start so the first onTick already relabels mSendMsgBtn.
                        isClickSafetyBindSend = true;
                        countDownUtil.start();
                        // The second format argument is empty here; initBindTipChange fills the
                        // same template with the masked number and the can't-receive-code link
                        // text.
                        ToastView.show(String.format(getStringById(R.string.str_sy37_bindmsg_send_succ),
                                RegRuleChecker.encryptedDisplay(bindMsg, PlatformConstants.SafetyBind.BINDTYPE_PHONE), ""));
                    }

                    @Override
                    public void onFail(String error) {
                        ToastView.show(error);
                        if (isBindedPhoneChange) {
                            SqLogUtil.e("【safetyBind】更换手机号码，验证码发送失败:" + error);
                            countDownUtil.cancel();
                            countDownUtil.onFinish();
                        }
                    }
                });
    }

    /**
     * In the bound or change view this opens the change confirmation; in the empty form it
     * validates and binds. initBindTipChange runs first so the tip reflects the current
     * mSpBindMsg.
     */
    public void onTvConfirmClick(View view) {
        if (PreventRepeatedClick.isFastDoubleClick(R.id.page_bindphone_tv_confirm)) {
            return;
        }
        String phone = mPhoneNumEditText.getText().toString();
        String verifyCode = mVerifyNumEditText.getText().toString();
        initBindTipChange();
        //未绑定下，点击确定按钮为绑定
        //已绑定下，点击确定按钮为改绑
        if (isBindedPhone || isBindedPhoneChange) {
            SqLogUtil.i("【safetyBind】点击更换手机号码，发送验证码");
            EventReporter.getInstance().reportBtnClick("account_service_bind_email_change");
            // Both the bound summary and the change view lead to the same confirmation dialog.
            unBindTip();
        } else {
            SqLogUtil.i("【safetyBind】点击绑定手机号码");
            // 埋点上报
            EventReporter.getInstance().reportBtnClick("account_service_bind_sms_confirm");
            if (checkInputValid(phone, verifyCode)) {
                bind(phone, verifyCode);
            }
        }
    }

    /**
     * On confirm it reloads the stored number and status from preferences, rebuilds the tip,
     * switches to BOUND_CHANGE, which clears the split code entry, and sends a code to the stored
     * number; cancel only closes the dialog.
     */
    private void unBindTip() {
        TipDialog.showTipDialog(getStringById(R.string.str_sy37_bind_unbind_title),
                getStringById(R.string.str_sy37_bind_unbind_msg),
                getStringById(R.string.str_sy37_cancel),
                getStringById(R.string.str_sy37_confirm),
                new TipDialog.TipButtonListener() {
                    @Override
                    public void onSureButtonClick(DialogFragment dialogFragment) {
                        // Set before the code is sent so the countdown ticks relabel the confirm
                        // button; initSpBindResult below sets it again.
                        isBindedPhoneChange = true;
                        mSpBindMsg = mSpUtils.getString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_MSG);
                        mSpBindStatus = mSpUtils.getInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_STATUS);
                        dialogFragment.dismissAllowingStateLoss();
                        //展示换绑引导页并发送验证码，触发验证码接收倒计时页面
                        initBindTipChange();
                        initSpBindResult(PlatformConstants.SafetyBind.BOUND_CHANGE, PlatformConstants.SafetyBind.BINDTYPE_PHONE, mSpBindMsg, 1);
                        sendVerificationCode(mSpBindMsg, PlatformConstants.SafetyBind.SCENE_UNBIND);
                    }

                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                        SqLogUtil.w("点击取消");
                        dialogFragment.dismissAllowingStateLoss();
                    }
                });
    }

    //绑定功能
    private void bind(String phone, String verifyCode) {
        // Same code-dash-number shape as the send request, so the bound number matches the one the
        // code was sent to.
        String bindPhone = mTvPhoneCode.getText() + "-" + phone;
        mSelfAccountManager.safetyBind(PlatformConstants.SafetyBind.BINDTYPE_PHONE, bindPhone, verifyCode,
                new SelfAccountManager.SimpleAccountCallback() {
                    @Override
                    public void onSuccess() {
                        SqLogUtil.i("【safetyBind】绑定手机号码成功");
                        // onFinish runs before cancel so both buttons are clickable and relabeled
                        // at once; cancel then stops the remaining ticks.
                        countDownUtil.onFinish();
                        countDownUtil.cancel();
                        // Persisting the number with BOUND status keeps the cache read by onCreate
                        // and unBindTip in line with the server result.
                        mSpUtils.putString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_MSG, bindPhone);
                        mSpUtils.putInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_STATUS, PlatformConstants.SafetyBind.BOUND);
                        isBindedPhone = true; //表明已经绑定
                        isBindedPhoneChange = false;
                        isSafetyBindVerifySucc = false;
                        // Shows the bound summary with the masked new number and the unbind label
                        // on the confirm button.
                        initSpBindResult(PlatformConstants.SafetyBind.BOUND, PlatformConstants.SafetyBind.BINDTYPE_PHONE, bindPhone, 1);
                        ToastView.show(getStringById(R.string.str_sy37_bind_succ));
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        ToastView.show(message);
                    }
                });
    }

    // 解绑功能
    private void unbind(String bindPhone, String verifyCode) {
        showLoading();
        mSelfAccountManager.safetyUnbind(PlatformConstants.SafetyBind.BINDTYPE_PHONE, bindPhone, verifyCode,
                new SelfAccountManager.SimpleAccountCallback() {
                    @Override
                    public void onSuccess() {
                        SqLogUtil.e("【safetyBind】解绑手机号成功");
                        dismissLoading();
                        isBindedPhone = false;
                        isBindedPhoneChange = false;
                        // Set before initSpBindResult because its UNBOUND branch leaves this flag
                        // as it is.
                        isSafetyBindVerifySucc = true;
                        countDownUtil.onFinish();
                        countDownUtil.cancel();
                        mSpUtils.putString("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_MSG, "");
                        mSpUtils.putInt("sq_prefs_sea", PlatformConstants.SafetyBind.BIND_PHONE_STATUS, PlatformConstants.SafetyBind.UNBOUND);
                        initSpBindResult(PlatformConstants.SafetyBind.UNBOUND, PlatformConstants.SafetyBind.BINDTYPE_PHONE, "", 1);
                        ToastView.show(getStringById(R.string.str_sy37_bind_unbind_success));
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        dismissLoading();
                        ToastView.show(message);
                    }
                });
    }

    /**
     * Checks in order: empty phone, empty code, then phone format, showing a toast for the first
     * problem only; returns true only when every check passes. E.g. an empty number with an empty
     * code shows just the empty-number toast.
     */
    private boolean checkInputValid(String phone, String verifyCode) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phone)) {
            ToastView.show(getStringById(R.string.str_sy37_bind_sms_empty));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastView.show(getStringById(R.string.str_sy37_bind_verifycode_empty));
        } else {
            if (RegRuleChecker.isExceptNumberType(phone)) {
                ToastView.show(getStringById(R.string.str_sy37_bind_sms_error));
            } else if (!TextUtils.isEmpty(verifyCode)) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Cancels the timer and runs onFinish first so neither button stays locked on a countdown
     * label. The target is chosen in order: dialog mode, then change mode, then the form reached
     * after an unbind, then the tab callback; when none applies nothing else happens.
     */
    public void onBackClick(View view) {
        // isDialog为true：回到找回密码页
        // isBindedPhoneChange为true：退出换绑，回到已绑定页
        // isSafetyBindVerifySucc为true：回到换绑页
        // isFragment为true：返回Tab切换重置密码
        mSendMsgBtn.setClickable(true);
        mConfirmBtn.setClickable(true);
        countDownUtil.cancel();
        countDownUtil.onFinish();
        if (isDialog) {
            // Replaces this dialog with the forget-password dialog opened at its select page.
            closeBindPhoneDialog("showForgetPwdSelectPage");
        } else {
            if (isBindedPhoneChange) {
                isBindedPhoneChange = false;
                //退出换绑，回到已绑定页
                initSpBindResult(PlatformConstants.SafetyBind.BOUND, PlatformConstants.SafetyBind.BINDTYPE_PHONE, mSpBindMsg, 1);
            } else if (isSafetyBindVerifySucc) {
                isSafetyBindVerifySucc = false;
                //解绑验证成功后退出，回到换绑页
                initSpBindResult(PlatformConstants.SafetyBind.BOUND_CHANGE, PlatformConstants.SafetyBind.BINDTYPE_PHONE, mSpBindMsg, 1);
            } else if (isFragment || isBindedPhone) {
                //Tab拉起方式，回到Tab切换重置密码
                if (fragmentListener != null) {
                    fragmentListener.onPageCallback("reset_pwd_back");
                }
            }
        }
    }

    /**
     * In dialog mode it returns to the forget-password select page; otherwise it asks the host to
     * close the tab view, if a listener is set.
     */
    public void onCloseClick(View view) {
        if (isDialog) {
            SqLogUtil.i("【safetyBind】手机绑定弹窗关闭，返回找回密码选择页");
            closeBindPhoneDialog("showForgetPwdSelectPage");
        } else {
            if (fragmentListener != null) {
                fragmentListener.onPageCallback("tabview_close");
            }
        }
    }

    public void onPhoneNumDeleteClick(View view) {
        // Only acts when there is text; setText("") fires onTextChanged, which hides the delete
        // icon again through refreshInputState.
        if (!TextUtils.isEmpty(mPhoneNumEditText.getText().toString())) {
            mPhoneNumEditText.setText("");
            mPhoneNumEditText.setHint(getStringById(R.string.str_sy37_bind_sms_input_hint));
            mPhoneNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
        }
    }

    public void onVerifyNumDeleteClick(View view) {
        // Same pattern as the phone field: clearing fires the TextWatcher, which hides this delete
        // icon.
        if (!TextUtils.isEmpty(mVerifyNumEditText.getText().toString())) {
            mVerifyNumEditText.setText("");
            mVerifyNumEditText.setHint(getStringById(R.string.str_sy37_bind_verifycode_input_hint));
            mVerifyNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every text change in any of the three inputs lands here, whichever field fired it.
        refreshInputState();
    }


    /**
     * Reads all three fields on each change. In change mode, a split entry of six or more
     * characters goes straight to unbind with the stored number, so no confirm tap is needed; e.g.
     * typing the sixth digit of "123456" submits it. Clearing the split entry on entering the
     * change view fires this with empty text and submits nothing.
     */
    public void refreshInputState() {
        String sendDisplayMsg = mVerifyNumEditText.getText().toString();
        String bindDisplayMsg = mPhoneNumEditText.getText().toString();
        String changeDisplayMsg = mLayoutChangeSplitEdit.getText().toString();
        if (!TextUtils.isEmpty(bindDisplayMsg)) {
            mIvPhoneNumDelete.setVisibility(View.VISIBLE);
        } else {
            mIvPhoneNumDelete.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(sendDisplayMsg)) {
            mIvVerifyNumDelete.setVisibility(View.VISIBLE);
        } else {
            mIvVerifyNumDelete.setVisibility(View.INVISIBLE);
        }
        //更换手机号码页面，验证码验证
        if (isBindedPhoneChange) {
            SqLogUtil.i("【safetyBind】更换手机号码页面，验证码验证");
            if (!TextUtils.isEmpty(changeDisplayMsg) && changeDisplayMsg.length() >= 6) {
                unbind(mSpBindMsg, changeDisplayMsg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the two edit fields show the cursor and update the input layout, passing true
        // as the first argument only when the field already holds text.
        if (view.getId() == R.id.page_bindphone_et_phonenum) {
            mPhoneNumEditText.setCursorVisible(true);
            if (!TextUtils.isEmpty(mPhoneNumEditText.getText().toString())) {
                mPhoneNumEditTextLayout.setLayoutState(true, true);
            } else {
                mPhoneNumEditTextLayout.setLayoutState(false, true);
            }
        } else if (view.getId() == R.id.page_bindphone_et_verifynum) {
            mVerifyNumEditText.setCursorVisible(true);

            if (!TextUtils.isEmpty(mVerifyNumEditText.getText().toString())) {
                mVerifyNumEditTextLayout.setLayoutState(true, true);
            } else {
                mVerifyNumEditTextLayout.setLayoutState(false, true);
            }
        }
    }

    private void initBindPhone() {
        // Opening on the bound summary needs both a non-empty cached number and BOUND status; a
        // number cached with any other status opens the empty bind form.
        if (!TextUtils.isEmpty(mSpBindMsg) && mSpBindStatus == PlatformConstants.SafetyBind.BOUND) { //是否取缓存
            isBindedPhone = true;
            initSpBindResult(PlatformConstants.SafetyBind.BOUND, PlatformConstants.SafetyBind.BINDTYPE_PHONE, mSpBindMsg, 1);
        } else {
            isBindedPhone = false;
            initSpBindResult(PlatformConstants.SafetyBind.UNBOUND, PlatformConstants.SafetyBind.BINDTYPE_PHONE, "", 1);
        }
    }

    //根据绑定状态刷新页面
    protected void initSpBindResult(int type, int bindType, String msg, int math) {
        PreventRepeatedClick.clear();
        mSendMsgBtn.setClickable(true);
        mConfirmBtn.setClickable(true);
        if (type == PlatformConstants.SafetyBind.BOUND) {
            SqLogUtil.i("【safetyBind】已绑定状态，更新页面");
            isBindedPhone = true;
            isBindedPhoneChange = false;
            isSafetyBindVerifySucc = false;
            mLayoutChange.setVisibility(View.INVISIBLE);
            // Stops the ticks so a countdown started from the form no longer relabels the send
            // button on the summary.
            countDownUtil.cancel();
            mTvTitle.setText(getStringById(R.string.str_sy37_bind_sms));
            // With a number: masked summary, the confirm button reads unbind and the inputs are
            // hidden. With an empty number under BOUND the input form is shown with the bind label
            // instead.
            if (!TextUtils.isEmpty(msg)) {
                SqLogUtil.i("【safetyBind】替换后：" + msg);
                mConfirmBtn.setText(getStringById(R.string.str_sy37_bind_unbind));
                mLayoutSucc.setVisibility(View.VISIBLE);
                mIvSucc.setVisibility(View.VISIBLE);
                mTvSucc.setVisibility(View.VISIBLE);
                mTvSucc.setText(String.format("%s", RegRuleChecker.encryptedDisplay(msg,
                        PlatformConstants.SafetyBind.BINDTYPE_PHONE)));
                mLayoutArea.setVisibility(View.INVISIBLE);
                mPhoneNumEditTextLayout.setVisibility(View.INVISIBLE);
                mVerifyNumEditTextLayout.setVisibility(View.INVISIBLE);
            } else {
                mConfirmBtn.setText(getStringById(R.string.str_sy37_confirm_bind));
                mLayoutSucc.setVisibility(View.INVISIBLE);
                mIvSucc.setVisibility(View.INVISIBLE);
                mTvSucc.setVisibility(View.INVISIBLE);
                mLayoutArea.setVisibility(View.VISIBLE);
                mPhoneNumEditTextLayout.setVisibility(View.VISIBLE);
                mVerifyNumEditTextLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == PlatformConstants.SafetyBind.BOUND_CHANGE) {
            // This branch leaves the timer running; the countdown started by sendVerificationCode
            // drives the confirm button's seconds label in this view.
            SqLogUtil.i("【safetyBind】改绑手机号码，更新页面");
            isBindedPhone = false;
            isBindedPhoneChange = true;
            isSafetyBindVerifySucc = false;
            mLayoutChange.setVisibility(View.VISIBLE);
            if (mLayoutChangeSplitEdit != null) {  //清空已输入的验证码
                mLayoutChangeSplitEdit.setText("");
            }
            mLayoutSucc.setVisibility(View.INVISIBLE);
            mLayoutArea.setVisibility(View.INVISIBLE);
            mIvSucc.setVisibility(View.INVISIBLE);
            mTvSucc.setVisibility(View.INVISIBLE);
            mPhoneNumEditTextLayout.setVisibility(View.INVISIBLE);
            mVerifyNumEditTextLayout.setVisibility(View.INVISIBLE);
            mTvTitle.setText(getStringById(R.string.str_sy37_bind_phone_change_title));
            mConfirmBtn.setText(getStringById(R.string.str_sy37_bind_resend));
        } else if (type == PlatformConstants.SafetyBind.UNBOUND) {
            // Resets both inputs, the send button and the confirm button to their initial labels
            // and colors; isSafetyBindVerifySucc keeps its value, which unbind relies on for the
            // back route.
            SqLogUtil.i("【safetyBind】未绑定状态，更新页面");
            isBindedPhone = false;
            isBindedPhoneChange = false;
            mLayoutChange.setVisibility(View.INVISIBLE);
            mLayoutSucc.setVisibility(View.INVISIBLE);
            mIvSucc.setVisibility(View.INVISIBLE);
            mTvSucc.setVisibility(View.INVISIBLE);
            mSendMsgBtn.setText(getStringById(R.string.str_sy37_bind_send_msg));
            mSendMsgBtn.setClickable(true);
            mSendMsgBtn.setTextColor(getColorById(R.color.sy37_color_binding));
            mLayoutArea.setVisibility(View.VISIBLE);
            mPhoneNumEditTextLayout.setVisibility(View.VISIBLE);
            mPhoneNumEditText.setText("");
            mPhoneNumEditText.setHint(getStringById(R.string.str_sy37_bind_sms_input_hint));
            mPhoneNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
            mVerifyNumEditTextLayout.setVisibility(View.VISIBLE);
            mVerifyNumEditText.setText("");
            mVerifyNumEditText.setHint(getStringById(R.string.str_sy37_bind_verifycode_input_hint));
            mVerifyNumEditText.setHintTextColor(getColorById(R.color.sy37_color_normal));
            mTvTitle.setText(getStringById(R.string.str_sy37_bind_sms));
            mConfirmBtn.setText(getStringById(R.string.str_sy37_confirm_bind));
            mConfirmBtn.setTextColor(getColorById(R.color.sy37_color_bg_white));
        }
    }

    // 关闭绑定手机号码弹窗
    private void closeBindPhoneDialog(String currPage) {
        try {
            MoreForgetPwdDialog forgetPwdDialog = new MoreForgetPwdDialog();
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(currPage)) {
                args.putString(PlatformConstants.SafetyBind.SQ_CURRENTPAGE_PHONE, currPage);
            }
            forgetPwdDialog.setArguments(args);
            forgetPwdDialog.setCancelable(false);
            showOtherDialogFragment(forgetPwdDialog);
            dismissAllowingStateLoss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the change-view hint from the send-success template with two clickable regions: the
     * masked stored number, drawn gray with no underline and doing nothing on click, and the
     * can't-receive-code text, which opens the customer service web page.
     */
    private void initBindTipChange() {
        try {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            //格式化绑定的信息，加密显示
            String displayPhoneCode = String.format("%s", RegRuleChecker.encryptedDisplay(mSpBindMsg, PlatformConstants.SafetyBind.BINDTYPE_PHONE));
            String invalidReceiveCode = getStringById(R.string.str_sy37_bind_change_tip_invalid_receive_code);
            String change_tips_msg = String.format(getStringById(R.string.str_sy37_bindmsg_send_succ), displayPhoneCode, invalidReceiveCode);
            spannableString.append(change_tips_msg);
            // 找到指定的位置
            int indexPhone = change_tips_msg.indexOf(displayPhoneCode);
            int indexInvalidReceive = change_tips_msg.indexOf(invalidReceiveCode);

            ClickableSpan phoneClickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getColorById(R.color.sy37_color_tips_gray));
                }

                @Override
                public void onClick(View view) {

                }

            };
            // EXCLUSIVE_INCLUSIVE means text inserted at the end of the range would join the span,
            // while text inserted at its start would not.
            spannableString.setSpan(phoneClickableSpan, indexPhone, indexPhone + displayPhoneCode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            ClickableSpan invalidReceiveClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    SqLogUtil.e("无法接收验证码？");
                    CustomerWebActivity.openActionWebPage(mContext, UrlSqPlatform.CUSTOMER_SERVICE_V3);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getColorById(R.color.sy37_color_login_fragment_agreement));
                }
            };
            spannableString.setSpan(invalidReceiveClickableSpan, indexInvalidReceive, indexInvalidReceive + invalidReceiveCode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            mTvTipChange.setText(spannableString);
            // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
            // without it the link would not respond.
            mTvTipChange.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the defaults first, then fills the two parallel lists from the asynchronous config.
     * Each outcome ends in initAreaData except a JSON error in the success path, which is caught
     * before initAreaData runs.
     */
    private void initConfigPhoneCode() {
        // 设置默认的手机号和地区
        mTvPhoneCode.setText(defaultPhoneCode);
        mLocaleSpinner.setText(defaultLocale);
        // 请求配置的可用的国家码列表接口
        SqLoginHttpUtil.configPhone(new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // 解析服务端返回的国家码配置
                    JSONArray phoneCodeList = data.optJSONArray(PlatformConstants.SafetyBind.BIND_LIST_KEY);
                    // getString throws when a key is absent, jumping to the catch; optJSONArray
                    // instead yields null, which leads to the fallback list.
                    defaultPhoneCode = data.getString("default_phone_code");
                    defaultLocale = data.getString("default_locale_desc");
                    mTvPhoneCode.setText(defaultPhoneCode);
                    if (phoneCodeList != null && phoneCodeList.length() > 0) {
                        String phoneCode;
                        String localeDesc;
                        JSONObject phoneCodeObj;
                        for (int i = 0; i < phoneCodeList.length(); i++) {
                            phoneCodeObj = phoneCodeList.getJSONObject(i);
                            phoneCode = phoneCodeObj.getString("phone_code");
                            localeDesc = phoneCodeObj.getString("locale_desc");
                            // An empty description leaves the label as a space followed by the
                            // code, e.g. " +81".
                            if(TextUtils.isEmpty(localeDesc)){
                                localeDesc = "";
                            }
                            addLocalePhone(phoneCode, localeDesc);
                        }
                    }else {
                        defaultLocalePhone();
                    }

                    initAreaData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeverError(int errno, String errmsg) {
                defaultLocalePhone();
                initAreaData();
                SqLogUtil.e("获取手机号配置列表, 服务端返回失败: " + errmsg);
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError volleyError) {
                defaultLocalePhone();
                initAreaData();
                SqLogUtil.e("获取手机号配置列表, 请求失败: " + errorMsg);
            }

            // Used when either error callback fires or the returned list is missing or empty.
            private void defaultLocalePhone() {
                //接口调用失败或列表为空时，添加六个默认配置项供备选
                addLocalePhone("+82", "\ud55c\uad6d");
                addLocalePhone("+81", "\u65e5\u672c");
                addLocalePhone("+852", "Hong Kong");
                addLocalePhone("+886", "\u53f0\u7063");
                addLocalePhone("+853", "Macao");
                addLocalePhone("+1", "United States");
            }

            // Appends to both lists together so spinner position i stays matched to bean i; the
            // label is the description, a space, then the code.
            private void addLocalePhone(String phoneCode, String localeDesc) {
                localeList.add(localeDesc + " " + phoneCode);
                mLocalePhoneBeanList.add(new LocalePhoneBean(localeDesc, phoneCode));
            }

        });
    }

    /**
     * Selecting an entry copies the bean's code into mTvPhoneCode, which later prefixes the number
     * in onSendMsg and bind; the size check skips positions with no matching bean.
     */
    private void initAreaData() {
        mLocaleSpinner.attachDataSource(localeList);
        mLocaleSpinner.setText(defaultLocale);
        mLocaleSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(SqSpinner parent, View view, int position, long id) {
                if (mLocalePhoneBeanList.size() > position) {
                    LocalePhoneBean bean = mLocalePhoneBeanList.get(position);
                    mTvPhoneCode.setText(bean.getPhoneCode());
                    mLocaleSpinner.setText(bean.getLocale());
                }
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consumes both the down and up events of the back key so the default dismissal does not
        // run; only ACTION_UP opens the forget-password dialog, so one press acts once.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
            switch (keyEvent.getAction()) {
                case KeyEvent.ACTION_UP:
                    closeBindPhoneDialog("showForgetPwdSelectPage");
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates this fragment's buttons after it is
        // destroyed.
        countDownUtil.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner timer that reads the fragment's flags and buttons directly, so its labels follow
     * whichever mode is active when each tick arrives.
     */
    class CountDownUtil extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔
         */
        public CountDownUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining milliseconds to seconds and subtracts one, so labels run from
            // 59s down to 0s: e.g. 59,984 ms rounds to 60 and shows 59s, and 1,003 ms rounds to 1
            // and shows 0s.
            int count = (int) ((Math.round(millisUntilFinished / 1000.0)) - 1);
            //差了一秒，更新固定时间
            if (isBindedPhoneChange) {
                // In change mode the confirm button shows the seconds and cannot be tapped until
                // onFinish.
                mConfirmBtn.setClickable(false);
                mConfirmBtn.setBackgroundResource(R.drawable.style_btn_bg_normal);
                mConfirmBtn.setText(String.valueOf(count) + "s");
                mConfirmBtn.setTextColor(getColorById(R.color.sy37_color_binded));
            }
            if (isClickSafetyBindSend) {
                // After a send from the bind form, the send button shows the seconds and cannot be
                // tapped until onFinish.
                mSendMsgBtn.setClickable(false);
                mSendMsgBtn.setText(String.valueOf(count) + "s");
                mSendMsgBtn.setGravity(Gravity.CENTER);
                mSendMsgBtn.setTextColor(getColorById(R.color.sy37_color_binded));
            }
        }

        @Override
        public void onFinish() {
            // Called by the timer and also directly by other methods to reset early; it re-enables
            // both buttons and restores the confirm background each time, and restores labels only
            // for the modes that were counting.
            mConfirmBtn.setClickable(true);
            mSendMsgBtn.setClickable(true);
            mConfirmBtn.setBackgroundResource(R.drawable.sy37_login_btn_bg);
            if (isBindedPhoneChange) {
                mConfirmBtn.setText(getStringById(R.string.str_sy37_bind_resend));
                mConfirmBtn.setTextColor(getColorById(R.color.sy37_color_bg_white));
            }
            if (isClickSafetyBindSend) {
                mSendMsgBtn.setText(getStringById(R.string.str_sy37_bind_resend));
                mSendMsgBtn.setTextColor(getColorById(R.color.sy37_color_binding));
            }
        }
    }

    private void showLoading() {
        // mLoadingDialog is created in onViewCreated; the null check covers calls made before the
        // view exists.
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

    /**
     * Callback shape a host passes to setOnBtnListener; onRefreshRegListener takes a bound phone
     * string.
     */
    public interface OnBtnListener {
        void onBackClickListener();

        void onCloseClickListener();

        void onRefreshRegListener(String bindPhone);
    }

}
