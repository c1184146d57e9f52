/*
 * Lets a user who signed in through a third party or as a guest attach an account name and
 * password to the current user. onViewCreated binds the views, arranges the agreement ticks by the
 * privacy popup style, builds the clickable terms text and installs the fragment as TextWatcher
 * and click listener for both fields. On confirm, onTvLoginClick checks in turn for empty fields,
 * agreement ticks, name and password rules and name/password equality. Only then does
 * SelfAccountManager.completeInfo send the request for the current UserInfo. The isDialog flag
 * picks the host behaviour: as a dialog it dismisses itself or shows TouristBindDialog, and as an
 * embedded page it reports string keys to the SqFragmentListener.
 */
package com.privoza.login.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqinject.core.SqInject;
import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.common.util.SqAgreementUtil;
import com.privoza.login.R;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.self.RegRuleChecker;
import com.privoza.login.self.SelfAccountManager;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.dialog.TouristBindDialog;
import com.privoza.login.ui.editTextWithHint.EditTextInputLayout;
import com.privoza.login.ui.tab.SqTabViewUtil;
import com.privoza.login.ui.widget.LoginBtnUtils;

/**
 * 第三方、游客完善自营账号Fragment
 */
public class CompleteInfoFragment extends BaseDialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * The views below are package-private so that CompleteInfoFragment$ViewBinder, in the same
     * package, can assign them.
     */
    TextView mTextAgreement;
    /**
     * The combined agreement tick is used by popup styles 1 and 3; the separate user, collection
     * and age ticks are used by other styles.
     */
    ImageView mAgreeView;
    ImageView mUserAgreeView;
    ImageView mCollectionAgreeView;

    ImageView mAgeAgreeView;

    LinearLayout mAgreeSpanView;
    LinearLayout mUserAgreeSpanView;
    LinearLayout mCollectionAgreeSpanView;

    LinearLayout mAgeAgreeSpanView;
    EditText mAccountView;
    ImageView mPwdDisplay;
    EditText mPwdView;

    EditTextInputLayout mAccountEditTextLayout;
    EditTextInputLayout mPwdEditTextLayout;

    ImageView mIvAccountDelete;
    ImageView mIvPwdDelete;
    TextView mConfirmBtn;

    ImageView mUserAgreeArrow;
    ImageView mCollectionAgreeArrow;

    TextView mUserAgreeTv;
    TextView mCollectionAgreeTv;

    /**
     * Receives page keys when the fragment is not a dialog. Page-mode hosts must set it before a
     * confirm can succeed, because the success path calls it directly.
     */
    protected SqFragmentListener mFragmentListener;

    /**
     * Each fragment instance creates its own manager.
     */
    private final SelfAccountManager mSelfAccountManager = new SelfAccountManager();

    /**
     * When true, agreement pages open centred, and back, close and success close this dialog
     * instead of calling the listener.
     */
    protected boolean isDialog = false;
    /**
     * The hosting activity, captured in onCreate and passed to SqAgreementUtil and to the keyboard
     * listener.
     */
    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Overwrites the SQ_FRAGMENT entry of a restored bundle with null before super.onCreate
        // receives it, so that entry is not brought back.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null);
        }
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public void setFragmentListener(SqFragmentListener listener) {
        this.mFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the container only informs the inflated params, which
        // are then replaced with MATCH_PARENT in both directions.
        View view = inflater.inflate(R.layout.sy37_complete_info, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because every view field used below is assigned by this call.
        SqInject.bindView(this, CompleteInfoFragment.class, view);

        // One watcher serves both fields, and refreshDeleteBtn re-reads both of them on every
        // change.
        mAccountView.addTextChangedListener(this);
        mPwdView.addTextChangedListener(this);

        mAccountView.clearFocus();
        mPwdView.clearFocus();
        //默认不勾选
        mAgreeView.setSelected(false);

        // INVISIBLE keeps the icons' space in the layout; refreshDeleteBtn shows them once text
        // exists.
        mIvAccountDelete.setVisibility(View.INVISIBLE);
        mIvPwdDelete.setVisibility(View.INVISIBLE);

        SqTabViewUtil.setSoftKeyBoardListener(SqTabViewUtil.EDIT_LAYOUT_TYPE_LOGIN, mContext, mAccountView, mPwdView, mAccountEditTextLayout, mPwdEditTextLayout);
        mAccountView.setOnClickListener(this);
        mPwdView.setOnClickListener(this);

        mTextAgreement = view.findViewById(R.id.page_completeinfo_tv_agreement);
        initTvAgreement();

        // Starts the password field in the state onDisplayClick applies when mPwdDisplay is
        // unselected.
        LoginBtnUtils.setPasswordShowState(mPwdView, true);

        initPopupStyle();
    }


    /**
     * Styles 1 and 3 keep only the combined row. Any other value, for example 2, hides the
     * combined row and keeps the three separate rows. isAllAgree reads the same style, so its
     * checks follow the rows shown here.
     */
    private void initPopupStyle() {
        int style = SqPrivacyConfigBean.getInstance().getPopupStyle();
        if (style != 1 && style != 3) {
            mAgreeSpanView.setVisibility(View.GONE);
        } else {
            mUserAgreeSpanView.setVisibility(View.GONE);
            mCollectionAgreeSpanView.setVisibility(View.GONE);
            mAgeAgreeSpanView.setVisibility(View.GONE);
        }
    }

    /**
     * Each tick handler flips only its own box, so ticking the combined box leaves the three
     * separate boxes as they were.
     */
    public void agreeSelectClick(View view) {
        toggleSelected(mAgreeView, "tourist_loginpage_01");
    }

    public void userAgreeSelectClick(View view) {
        toggleSelected(mUserAgreeView, "tourist_loginpage_02");
    }

    public void collectionAgreeSelectClick(View view) {
        toggleSelected(mCollectionAgreeView, "tourist_loginpage_03");
    }

    public void ageAgreeSelectClick(View view) {
        toggleSelected(mAgeAgreeView, "tourist_loginpage_04");
    }

    /**
     * The arrow and the text both open the same terms page and report the same event.
     */
    public void userAgreeArrowClick(View view) {
        showUserAgreement();
    }

    public void userAgreeTvClick(View view) {
        showUserAgreement();
    }

    public void collectionAgreeTvClick(View view) {
        showCollectionAgreement();
    }

    public void collectionAgreeArrowClick(View view) {
        showCollectionAgreement();
    }

    private void showUserAgreement() {
        EventReporter.getInstance().reportBtnClick("tourist_loginpage_05");
        // Reports the event first, then opens the terms page centred in dialog mode or at the
        // bottom otherwise.
        SqAgreementUtil.onAgreementClick(UrlSqPlatform.SEA_TERMSOFSERVICE, isDialog ? SqAgreementUtil.SHOW_IN_CENTER : SqAgreementUtil.SHOW_IN_BOTTOM, mContext);
    }

    private void showCollectionAgreement() {
        EventReporter.getInstance().reportBtnClick("tourist_loginpage_06");
        SqAgreementUtil.onAgreementClick(UrlSqPlatform.SEA_COLLECTION, isDialog ? SqAgreementUtil.SHOW_IN_CENTER : SqAgreementUtil.SHOW_IN_BOTTOM, mContext);
    }

    /**
     * The first setPasswordShowState call is always overridden by one of the branches, so the
     * result depends only on the flipped flag. Selected applies false and the not-display icon;
     * unselected applies true and the display icon.
     */
    public void onDisplayClick(View view) {
        LoginBtnUtils.setPasswordShowState(mPwdView, true);
        mPwdDisplay.setSelected(!mPwdDisplay.isSelected());
        if (mPwdDisplay.isSelected()) {
            LoginBtnUtils.setPasswordShowState(mPwdView, false);
            mPwdDisplay.setImageResource(R.drawable.sy37_icon_not_display);
        } else {
            LoginBtnUtils.setPasswordShowState(mPwdView, true);
            mPwdDisplay.setImageResource(R.drawable.sy37_icon_display);
        }
    }

    /**
     * 判断协议是否已全部同意
     */
    private boolean isAllAgree() {
        // Outside styles 1 and 3, the user, collection and age boxes must all be selected.
        int style = SqPrivacyConfigBean.getInstance().getPopupStyle();
        // In style 1 or 3 with the combined box unticked, control falls through to the three
        // separate ticks, whose rows initPopupStyle hid.
        if ((style == 1 || style == 3) && mAgreeView.isSelected()) {
            return true;
        } else {
            return mUserAgreeView.isSelected() && mCollectionAgreeView.isSelected() && mAgeAgreeView.isSelected();
        }
    }


    /**
     * 切换协议按钮选中状态
     */
    private void toggleSelected(ImageView view, String event) {
        // The event is reported only when ticking, not when unticking. The image is swapped on
        // both paths so that it matches the selected flag.
        if (view.isSelected()) {
            view.setSelected(false);
            view.setImageResource(R.drawable.sy37_icon_not_selected);
        } else {
            EventReporter.getInstance().reportBtnClick(event);
            view.setSelected(true);
            view.setImageResource(R.drawable.sy37_icon_selected);
        }
    }

    public void onTvLoginClick(View v) {
        // This guard is keyed on the confirm id and comes on top of the listener set up by the
        // binder.
        if (PreventRepeatedClick.isFastDoubleClick(R.id.page_completeinfo_tv_confirm)) {
            return;
        }

        String account = mAccountView.getText().toString();
        String password = mPwdView.getText().toString();
        // 转小写后也不能与密码一致
        String name = account.toLowerCase();
        // The non-empty check runs first; if either field is empty, the final else branch names
        // what is missing.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // The agreement ticks are checked before any format rule, so an unticked form never
            // reaches validation.
            if (isAllAgree()) {
                //账号校验
                if (!RegRuleChecker.isUserNameValid(account)) {
                    // Picks one message in priority order: length outside 6 to 18, then spaces,
                    // then other characters. If none of these applies, no toast is shown but
                    // submission still stops.
                    if (!RegRuleChecker.lengthCheck(account, 6, 18)) {
                        ToastView.show(getStringById(R.string.sy37_username_tip));
                    } else if (RegRuleChecker.containSpace(account)) {
                        ToastView.show(getStringById(R.string.sy37_username_empty_tip));
                    } else {
                        if (RegRuleChecker.isContainOtherCharacters(account)) {
                            ToastView.show(getStringById(R.string.sy37_username_invaild_tip));
                        }
                    }
                    return;
                }

                //密码校验
                if (!RegRuleChecker.isPwdValid(password)) {
                    // isPasswordInvalid returns a reason key. A key other than the three listed
                    // shows nothing, yet the return below still stops submission.
                    String result = RegRuleChecker.isPasswordInvalid(password);
                    switch (result) {
                        case "single_type":
                            ToastView.show(getStringById(R.string.sy37_pwd_tip));
                            break;
                        case "contain_space":
                            ToastView.show(getStringById(R.string.sy37_pwd_empty_tip));
                            break;
                        case "invalid_characters":
                            ToastView.show(getStringById(R.string.sy37_pwd_invaild_tip));
                            break;
                    }
                    return;
                }
                //账号密码一致
                if (name.equals(password) || account.equals(password)) {
                    ToastView.show(getStringById(R.string.sy37_same_input_tip));
                    return;
                }

                // The request needs the signed-in user it completes; without one the form stops
                // with a plain toast.
                UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
                if (userInfo == null) {
                    ToastView.show("Invalid");
                    return;
                }
                // On success a toast is shown. In page mode the listener then gets
                // "bind_privoza_back", the same key onBackClick sends, and in dialog mode the
                // fragment dismisses with state loss allowed. On failure only errMsg is shown and
                // the fields keep their text.
                mSelfAccountManager.completeInfo(userInfo, account, password, new SelfAccountManager.SimpleAccountCallback() {
                    @Override
                    public void onSuccess() {
                        SqLogUtil.e("第三方/游客完善信息成功，切换自营登录页");
                        ToastView.show(getStringById(R.string.str_sy37_bind_succ));
                        if (!isDialog) {
                            mFragmentListener.onPageCallback("bind_privoza_back");
                        } else {
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        ToastView.show(errMsg);
                    }
                });

            } else {
                // Shown whenever the ticks required by the current style are not all set.
                ToastView.show(getStringById(R.string.str_sy37_read_privacy_first));
            }
        } else {
            // Reached only when at least one field is empty, so exactly one of these three
            // branches applies.
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
                ToastView.show(getStringById(R.string.str_sy37_page_switch_account_empty));
            } else if (TextUtils.isEmpty(account)) {
                ToastView.show(getStringById(R.string.str_sy37_page_switch_et_account));
            } else if (TextUtils.isEmpty(password)) {
                ToastView.show(getStringById(R.string.str_sy37_page_switch_et_pwd));
            }
        }
    }

    public void onBackClick(View v) {
        // Back and close behave the same in dialog mode; in page mode they send different keys,
        // and only when a listener is set.
        if (isDialog) {
            showTouristBindDialog();
        } else {
            if (mFragmentListener != null) {
                mFragmentListener.onPageCallback("bind_privoza_back");
            }
        }
    }

    public void onCloseClick(View v) {
        // In page mode this sends "tabview_close" rather than the back key.
        if (isDialog) {
            showTouristBindDialog();
        } else {
            if (mFragmentListener != null) {
                mFragmentListener.onPageCallback("tabview_close");
            }
        }
    }


    public void onAccountDeleteClick(View v) {
        String account = mAccountView.getText().toString();
        // An already empty field is left alone. setText("") fires the shared TextWatcher, which
        // hides this icon, and the hint is then reset to its normal colour.
        if (!TextUtils.isEmpty(account)) {
            mAccountView.setText("");
            mAccountView.setHint(getStringById(R.string.str_sy37_page_switch_et_account));
            mAccountView.setHintTextColor(getColorById(R.color.sy37_color_normal));
        }
    }

    public void onPwdDeleteClick(View v) {
        String pwd = mPwdView.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mPwdView.setText("");
            mPwdView.setHint(getStringById(R.string.str_sy37_page_switch_et_pwd));
            mPwdView.setHintTextColor(getColorById(R.color.sy37_color_normal));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a field shows its cursor and updates its wrapper: the first argument is true
        // when the field has text, and the second is always true.
        int id = v.getId();
        if (id == R.id.page_completeinfo_et_account) {
            mAccountView.setCursorVisible(true);
            if (!TextUtils.isEmpty(mAccountView.getText().toString())) {
                mAccountEditTextLayout.setLayoutState(true, true);
            } else {
                mAccountEditTextLayout.setLayoutState(false, true);
            }
        } else if (id == R.id.page_completeinfo_et_pwd) {
            mPwdView.setCursorVisible(true);
            if (!TextUtils.isEmpty(mPwdView.getText().toString())) {
                mPwdEditTextLayout.setLayoutState(true, true);
            } else {
                mPwdEditTextLayout.setLayoutState(false, true);
            }
        }
    }

    /**
     * 初始化协议文案
     */
    private void initTvAgreement() {
        // The template receives the terms and privacy labels as its two format arguments. indexOf
        // finds the first occurrence of each label, so a label that also appears earlier in the
        // template gets its span there. Example: fullText "Read Terms and Privacy" with term
        // "Terms" gives index 5 and a span from 5 to 10.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String term = getStringById(R.string.str_sy37_privacy_agreement_terms);
        String policy = getStringById(R.string.str_sy37_privacy_agreement_privacy);
        String fullText = String.format(getStringById(R.string.str_sy37_page_switch_tv_agreement), term, policy);
        spannableStringBuilder.append(fullText);
        int terms_index = fullText.indexOf(term);
        int privacy_index = fullText.indexOf(policy);

        // Both spans drop the underline and use the agreement colour. SPAN_EXCLUSIVE_INCLUSIVE
        // would take text inserted right at a span's end into that span.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getColorById(R.color.sy37_color_login_fragment_agreement));
            }

            @Override
            public void onClick(View view) {
                // Reports under a key distinct from the row handlers' keys, then opens the terms
                // page.
                EventReporter.getInstance().reportBtnClick("loginpage_01_1");
                SqAgreementUtil.onAgreementClick(UrlSqPlatform.SEA_TERMSOFSERVICE, isDialog ? SqAgreementUtil.SHOW_IN_CENTER : SqAgreementUtil.SHOW_IN_BOTTOM, mContext);
            }
        }, terms_index, terms_index + term.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getColorById(R.color.sy37_color_login_fragment_agreement));
            }

            @Override
            public void onClick(View view) {
                EventReporter.getInstance().reportBtnClick("loginpage_02_1");
                SqAgreementUtil.onAgreementClick(UrlSqPlatform.SEA_PRIVACYPOLICY, isDialog ? SqAgreementUtil.SHOW_IN_CENTER : SqAgreementUtil.SHOW_IN_BOTTOM, mContext);
            }
        }, privacy_index, privacy_index + policy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTextAgreement.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick methods.
        mTextAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void showTouristBindDialog() {
        // Shows the bind dialog from this fragment first, then dismisses this fragment.
        TouristBindDialog.showIn(this);
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this fragment adds no result handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both onTextChanged and afterTextChanged refresh, so each edit refreshes twice; the
        // refresh sets the same visibility both times.
        refreshDeleteBtn();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        refreshDeleteBtn();
    }

    private void refreshDeleteBtn() {
        // Both fields are read on every call, so an edit to either field sets both icons from
        // their current text.
        String account = mAccountView.getText().toString();
        String pwd = mPwdView.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            mIvAccountDelete.setVisibility(View.VISIBLE);
        } else {
            mIvAccountDelete.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(pwd)) {
            mIvPwdDelete.setVisibility(View.VISIBLE);
        } else {
            mIvPwdDelete.setVisibility(View.INVISIBLE);
        }

    }
}
