/*
 * Wires the phone-binding fragment to its layout by resource name. bindView assigns each named
 * view to the matching field of the target fragment, then attaches click listeners that forward to
 * the fragment's handlers. It follows the same order as the email binder: fields first, listeners
 * second. The field set differs from the email binder: it adds the area-code text and area layout
 * and has phone-number fields in place of email ones. The success and change views use the same
 * shared names in both binders.
 */
package com.privoza.login.ui;

import android.view.View;

import com.sqinject.core.ViewBinder;
import com.sqinject.core.util.IdUtils;
import com.sqinject.core.util.ViewUtils;

/**
 * Called by SqInject.bindView in onViewCreated; the names are ids in sy37_more_bind_phone.
 */
public class CommonBindPhoneFragment$ViewBinder implements ViewBinder<CommonBindPhoneFragment> {
  /**
   * Each call reassigns all sixteen fields and six listeners, so the fragment always refers to the
   * views of the latest inflated source.
   */
  @Override
  public void bindView(final CommonBindPhoneFragment target, View source) {
    target.mSendMsgBtn = ViewUtils.findRequiredViewAsType(source, "page_bindphone_sendMsg", "field mSendMsgBtn", android.widget.TextView.class);
    target.mTvTipChange = ViewUtils.findRequiredViewAsType(source, "page_bindphone_tip_change", "field mTvTipChange", android.widget.TextView.class);
    target.mConfirmBtn = ViewUtils.findRequiredViewAsType(source, "page_bindphone_tv_confirm", "field mConfirmBtn", android.widget.TextView.class);
    // The area-code text and its layout are bound as fields only. No click listener is attached to
    // them in this binder, so any tap on the area must be handled by the fragment.
    target.mTvPhoneCode = ViewUtils.findRequiredViewAsType(source, "page_bindphone_tv_phonecode", "field mTvPhoneCode", android.widget.TextView.class);
    target.mLayoutArea = ViewUtils.findRequiredViewAsType(source, "page_bindphone_area", "field mLayoutArea", android.view.View.class);
    target.mTvTitle = ViewUtils.findRequiredViewAsType(source, "page_bindphone_titlename", "field mTvTitle", android.widget.TextView.class);
    target.mPhoneNumEditText = ViewUtils.findRequiredViewAsType(source, "page_bindphone_et_phonenum", "field mPhoneNumEditText", android.widget.EditText.class);
    target.mPhoneNumEditTextLayout = ViewUtils.findRequiredViewAsType(source, "page_bindphone_etvp_phonenum", "field mPhoneNumEditTextLayout", com.privoza.login.ui.editTextWithHint.EditTextInputLayout.class);
    target.mVerifyNumEditText = ViewUtils.findRequiredViewAsType(source, "page_bindphone_et_verifynum", "field mVerifyNumEditText", android.widget.EditText.class);
    target.mVerifyNumEditTextLayout = ViewUtils.findRequiredViewAsType(source, "page_bindphone_etvp_verifynum", "field mVerifyNumEditTextLayout", com.privoza.login.ui.editTextWithHint.EditTextInputLayout.class);
    target.mIvPhoneNumDelete = ViewUtils.findRequiredViewAsType(source, "page_bindphone_iv_phonenum_delete", "field mIvPhoneNumDelete", android.widget.ImageView.class);
    target.mIvVerifyNumDelete = ViewUtils.findRequiredViewAsType(source, "page_bindphone_iv_verifynum_delete", "field mIvVerifyNumDelete", android.widget.ImageView.class);
    // The success include uses a page_bindphone name, but the three views after it use unprefixed
    // names shared with the email layout.
    target.mLayoutSucc = ViewUtils.findRequiredViewAsType(source, "page_bindphone_include_succ", "field mLayoutSucc", android.view.View.class);
    target.mTvSucc = ViewUtils.findRequiredViewAsType(source, "safety_txt_succ", "field mTvSucc", android.widget.TextView.class);
    target.mIvSucc = ViewUtils.findRequiredViewAsType(source, "safety_img_succ", "field mIvSucc", android.widget.ImageView.class);
    target.mLayoutChange = ViewUtils.findRequiredViewAsType(source, "safety_change_layout", "field mLayoutChange", android.view.View.class);

    // Click targets are resolved by name again; the sendMsg and confirm lookups give the same
    // views as mSendMsgBtn and mConfirmBtn.
    IdUtils.findViewByName("page_bindphone_sendMsg", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onSendMsg(v);
      }
    });

    IdUtils.findViewByName("page_bindphone_tv_confirm", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onTvConfirmClick(v);
      }
    });

    // Back and close have no fields and exist here only as click targets. Both names must be
    // present in the layout, just like the fields.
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

    // The phone-number delete icon is bound above as mIvPhoneNumDelete, so the fragment can toggle
    // its visibility, and taps on it arrive here.
    IdUtils.findViewByName("page_bindphone_iv_phonenum_delete", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onPhoneNumDeleteClick(v);
      }
    });

    // The verify-code delete forwards to onVerifyNumDeleteClick; the email binder calls the
    // differently named onEmailVerifyNumDeleteClick for the same role.
    IdUtils.findViewByName("page_bindphone_iv_verifynum_delete", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onVerifyNumDeleteClick(v);
      }
    });
  }
}
