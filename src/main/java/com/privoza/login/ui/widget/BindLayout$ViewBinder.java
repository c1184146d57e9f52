package com.privoza.login.ui.widget;

import android.view.View;

import com.sqinject.core.ViewBinder;
import com.sqinject.core.util.ViewUtils;

/**
 * Called by SqInject.bindView in BindLayout.init; the name is an id in sy37_account_bind.
 */
public class BindLayout$ViewBinder implements ViewBinder<BindLayout> {
  @Override
  public void bindView(final BindLayout target, View source) {
    target.mLine = ViewUtils.findRequiredViewAsType(source, "page_connect_line", "field mLine", android.view.View.class);
  }
}
