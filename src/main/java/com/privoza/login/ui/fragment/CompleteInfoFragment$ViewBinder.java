/*
 * Wires the complete-info screen to its fragment. bindView looks up each child view of the
 * inflated layout by its resource name string, casts it to the expected widget type and stores it
 * in the matching package-private field of CompleteInfoFragment. It then attaches click listeners
 * that forward to the fragment's handler methods. The fragment uses these fields straight after
 * its onViewCreated calls SqInject.bindView, so every field here has to be assigned before that
 * method adds its text watchers and listeners.
 */
package com.privoza.login.ui.fragment;

import android.view.View;

import com.sqinject.core.ViewBinder;
import com.sqinject.core.util.IdUtils;
import com.sqinject.core.util.ViewUtils;

/**
 * Implements the sqinject ViewBinder contract for CompleteInfoFragment; it has no fields of its
 * own, so it keeps no state between bindings.
 */
public class CompleteInfoFragment$ViewBinder implements ViewBinder<CompleteInfoFragment> {
  /**
   * Fields are assigned first and listeners second. Every name string must match an id in the
   * fragment's layout, and one name can serve both a field and a listener, as the agreement tick
   * images do.
   */
  @Override
  public void bindView(final CompleteInfoFragment target, View source) {

    // Each call gets the root view, the id name, a text naming the field it fills and the class
    // the result is returned as.
    target.mAgreeView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_cb_agreement", "field mAgreeView", android.widget.ImageView.class);

    target.mUserAgreeView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_cb_user_agreement", "field mUserAgreeView", android.widget.ImageView.class);

    target.mCollectionAgreeView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_cb_collection_agreement", "field mCollectionAgreeView", android.widget.ImageView.class);

    target.mAgeAgreeView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_cb_age_agreement", "field mAgeAgreeView", android.widget.ImageView.class);

    // These four rows are what the fragment's initPopupStyle shows or hides; the tick images
    // inside them keep their ticked state in the view's selected flag.
    target.mAgreeSpanView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_agreement_span", "field mAgreeSpanView", android.widget.LinearLayout.class);

    target.mUserAgreeSpanView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_user_agreement_span", "field mUserAgreeSpanView", android.widget.LinearLayout.class);

    target.mCollectionAgreeSpanView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_collection_agreement_span", "field mCollectionAgreeSpanView", android.widget.LinearLayout.class);

    target.mAgeAgreeSpanView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_age_agreement_span", "field mAgeAgreeSpanView", android.widget.LinearLayout.class);

    // The account and password fields get the fragment as their TextWatcher and click listener in
    // onViewCreated.
    target.mAccountView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_et_account", "field mAccountView", android.widget.EditText.class);

    target.mPwdDisplay = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_iv_display", "field mPwdDisplay", android.widget.ImageView.class);

    target.mPwdView = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_et_pwd", "field mPwdView", android.widget.EditText.class);

    // The fragment assigns this field again through findViewById, using the R.id of the same name.
    target.mTextAgreement = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_tv_agreement", "field mTextAgreement", android.widget.TextView.class);

    // These wrappers are driven by setLayoutState in the fragment's onClick and by the
    // SqTabViewUtil keyboard listener.
    target.mAccountEditTextLayout = ViewUtils.findRequiredViewAsType(source, "completeinfo_login_account", "field mAccountEditTextLayout", com.privoza.login.ui.editTextWithHint.EditTextInputLayout.class);

    target.mPwdEditTextLayout = ViewUtils.findRequiredViewAsType(source, "completeinfo_login_pwd", "field mPwdEditTextLayout", com.privoza.login.ui.editTextWithHint.EditTextInputLayout.class);

    target.mIvAccountDelete = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_iv_account_delete", "field mIvAccountDelete", android.widget.ImageView.class);

    target.mIvPwdDelete = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_iv_pwd_delete", "field mIvPwdDelete", android.widget.ImageView.class);

    target.mConfirmBtn = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_tv_confirm", "field mConfirmBtn", android.widget.TextView.class);

    target.mUserAgreeArrow = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_cb_user_agreement_arrow", "field mUserAgreeArrow", android.widget.ImageView.class);

    target.mCollectionAgreeArrow = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_cb_collection_agreement_arrow", "field mCollectionAgreeArrow", android.widget.ImageView.class);

    target.mUserAgreeTv = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_tv_user_agreement", "field mUserAgreeTv", android.widget.TextView.class);

    target.mCollectionAgreeTv = ViewUtils.findRequiredViewAsType(source, "page_completeinfo_tv_collection_agreement", "field mCollectionAgreeTv", android.widget.TextView.class);

    // Listener targets are looked up again by name rather than taken from the fields. Each target
    // call is wrapped in a DebouncingOnClickListener, whose doClick passes the clicked view on
    // unchanged.
    IdUtils.findViewByName("page_completeinfo_cb_agreement", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.agreeSelectClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_cb_user_agreement", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.userAgreeSelectClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_cb_collection_agreement", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.collectionAgreeSelectClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_cb_age_agreement", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.ageAgreeSelectClick(v);
      }
    });

    // The arrow and the text of the user agreement row reach the same fragment method,
    // showUserAgreement, through two separate handlers; the collection row below is wired the same
    // way.
    IdUtils.findViewByName("page_completeinfo_cb_user_agreement_arrow", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.userAgreeArrowClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_tv_user_agreement", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.userAgreeTvClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_tv_collection_agreement", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.collectionAgreeTvClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_cb_collection_agreement_arrow", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.collectionAgreeArrowClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_iv_display", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onDisplayClick(v);
      }
    });

    // onTvLoginClick also checks PreventRepeatedClick, keyed on this same id, before doing
    // anything.
    IdUtils.findViewByName("page_completeinfo_tv_confirm", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onTvLoginClick(v);
      }
    });

    // The back and close icons have no field and are reached only through these listeners; in
    // dialog mode the fragment sends both of them to TouristBindDialog.
    IdUtils.findViewByName("page_completeinfo_iv_back", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onBackClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_iv_close", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onCloseClick(v);
      }
    });

    // The fragment's refreshDeleteBtn switches the visibility of both delete icons.
    IdUtils.findViewByName("page_completeinfo_iv_account_delete", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onAccountDeleteClick(v);
      }
    });

    IdUtils.findViewByName("page_completeinfo_iv_pwd_delete", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onPwdDeleteClick(v);
      }
    });
  }
}
