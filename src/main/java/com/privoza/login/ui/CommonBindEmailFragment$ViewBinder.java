/*
 * Wires the email-binding fragment to its layout by resource name. bindView first looks up each
 * named view in the inflated source and assigns it to the matching field of the target fragment.
 * It then attaches click listeners that forward to the fragment's handler methods. Because fields
 * are assigned before any listener exists, a handler never runs against unassigned fields.
 * bindView must run after the layout is inflated and before the fragment touches any of these
 * fields.
 */
package com.privoza.login.ui;

import android.view.View;

import com.sqinject.core.ViewBinder;
import com.sqinject.core.util.IdUtils;
import com.sqinject.core.util.ViewUtils;

/**
 * Binds the @BindView fields and @OnClick handlers of CommonBindEmailFragment; the names are ids in sy37_more_bind_email.
 */
public class CommonBindEmailFragment$ViewBinder implements ViewBinder<CommonBindEmailFragment> {
  @Override
  public void bindView(final CommonBindEmailFragment target, View source) {
    target.mTvTipChange = ViewUtils.findRequiredViewAsType(source, "page_bindemail_tip_change", "field mTvTipChange", android.widget.TextView.class);
    target.mLayoutChange = ViewUtils.findRequiredViewAsType(source, "safety_change_layout", "field mLayoutChange", android.view.View.class);
    // Unlike the page_bindemail ids, this name and the next two (safety_img_succ, safety_txt_succ)
    // are the same names the phone binder uses, so both layouts must provide views with these
    // names.
    target.mLayoutSucc = ViewUtils.findRequiredViewAsType(source, "page_bindemail_include_succ", "field mLayoutSucc", android.view.View.class);
    target.mIvSucc = ViewUtils.findRequiredViewAsType(source, "safety_img_succ", "field mIvSucc", android.widget.ImageView.class);
    target.mTvSucc = ViewUtils.findRequiredViewAsType(source, "safety_txt_succ", "field mTvSucc", android.widget.TextView.class);
    target.mTvTitle = ViewUtils.findRequiredViewAsType(source, "page_bindemail_titlename", "field mTvTitle", android.widget.TextView.class);
    target.mConfirmBtn = ViewUtils.findRequiredViewAsType(source, "page_bindemail_tv_confirm", "field mConfirmBtn", android.widget.TextView.class);
    target.mIvEmailDelete = ViewUtils.findRequiredViewAsType(source, "page_bindemail_iv_emailbox_delete", "field mIvEmailDelete", android.widget.ImageView.class);
    target.mIvVerifyNumDelete = ViewUtils.findRequiredViewAsType(source, "page_bindemail_iv_verifynum_delete", "field mIvVerifyNumDelete", android.widget.ImageView.class);
    target.mEmailNumEditText = ViewUtils.findRequiredViewAsType(source, "page_bindemail_et_emailbox", "field mEmailNumEditText", android.widget.EditText.class);
    target.mVerifyNumEditText = ViewUtils.findRequiredViewAsType(source, "page_bindemail_et_verifynum", "field mVerifyNumEditText", android.widget.EditText.class);
    target.mSendMsgBtn = ViewUtils.findRequiredViewAsType(source, "page_bindemail_sendMsg", "field mSendMsgBtn", android.widget.TextView.class);
    // The two input layouts wrap the edit texts bound just above; the fragment drives their hint
    // label through EditTextInputLayout.setLayoutState.
    target.mEmailEditTextLayout = ViewUtils.findRequiredViewAsType(source, "page_bindemail_etvp_emailbox", "field mEmailEditTextLayout", com.privoza.login.ui.editTextWithHint.EditTextInputLayout.class);
    target.mVerifyNumEditTextLayout = ViewUtils.findRequiredViewAsType(source, "page_bindemail_etvp_verifynum", "field mVerifyNumEditTextLayout", com.privoza.login.ui.editTextWithHint.EditTextInputLayout.class);

    // Click targets are looked up again by name rather than reusing the fields; for sendMsg and
    // confirm this resolves to the same views as mSendMsgBtn and mConfirmBtn.
    IdUtils.findViewByName("page_bindemail_sendMsg", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onSendMsg(v);
      }
    });

    IdUtils.findViewByName("page_bindemail_tv_confirm", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onTvConfirmClick(v);
      }
    });

    // iv_back and iv_close get no field in the fragment; they only receive handlers.
    IdUtils.findViewByName("iv_back", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onBackClick(v);
      }
    });

    IdUtils.findViewByName("iv_close", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onCloseClick(v);
      }
    });

    // The delete icons are both fields and click targets: the fragment can show or hide them
    // through the fields, and taps arrive at the handlers below.
    IdUtils.findViewByName("page_bindemail_iv_emailbox_delete", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onEmailboxDeleteClick(v);
      }
    });

    // The verify-code delete handler here is onEmailVerifyNumDeleteClick, while the phone binder
    // uses onVerifyNumDeleteClick, so the two fragments expose different method names.
    IdUtils.findViewByName("page_bindemail_iv_verifynum_delete", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onEmailVerifyNumDeleteClick(v);
      }
    });
  }
}
