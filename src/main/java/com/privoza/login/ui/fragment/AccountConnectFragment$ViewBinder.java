/*
 * Wires the account-link tab fragment to its layout by resource name. bindView assigns six views
 * to the fragment's fields, then attaches click listeners that forward copy and close taps to the
 * fragment's handlers. It must run after the layout is inflated and before the fragment reads
 * these fields, for example before it fills the uid text or the link list.
 */
package com.privoza.login.ui.fragment;

import android.view.View;

import com.sqinject.core.ViewBinder;
import com.sqinject.core.util.IdUtils;
import com.sqinject.core.util.ViewUtils;

/**
 * Called by SqInject.bindView in onViewCreated; the names are ids in sy37_tab_connect.
 */
public class AccountConnectFragment$ViewBinder implements ViewBinder<AccountConnectFragment> {
  @Override
  public void bindView(final AccountConnectFragment target, View source) {
    target.mUserIdView = ViewUtils.findRequiredViewAsType(source, "page_connect_tv_uid", "field mUserIdView", android.widget.TextView.class);
    target.mTvCopy = ViewUtils.findRequiredViewAsType(source, "page_connect_tv_copy", "field mTvCopy", android.widget.TextView.class);
    target.mTvId = ViewUtils.findRequiredViewAsType(source, "page_connect_tv_id", "field mTvId", android.widget.TextView.class);
    target.mTvOtherAccount = ViewUtils.findRequiredViewAsType(source, "page_connect_tv_other", "field mTvOtherAccount", android.widget.TextView.class);
    // Only the ListView is bound here; this binder sets no adapter on it.
    target.mConnectList = ViewUtils.findRequiredViewAsType(source, "page_connect_list", "field mConnectList", android.widget.ListView.class);
    target.mPortTitleView = ViewUtils.findRequiredViewAsType(source, "page_connect_port_title", "field mPortTitleView", android.view.View.class);

    // The copy text is both a field and a click target; its lookup by name gives the same view as
    // mTvCopy.
    IdUtils.findViewByName("page_connect_tv_copy", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onCopyClick(v);
      }
    });

    // The close icon has no field and exists here only as a click target, so page_connect_iv_close
    // must be present in the layout.
    IdUtils.findViewByName("page_connect_iv_close", source).setOnClickListener(new com.sqinject.core.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onCloseClick(v);
      }
    });
  }
}
