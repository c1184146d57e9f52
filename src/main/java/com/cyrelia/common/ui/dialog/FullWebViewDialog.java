/*
 * Shows an SqWebView in a translucent full-screen dialog bound to an activity. setUrl must be
 * called before the first show, because onCreate loads mUrl only once. The back key goes to the
 * web view first, and both close and confirm simply dismiss.
 */
package com.cyrelia.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.cyrelia.common.other.JsInterface;
import com.cyrelia.common.ui.widget.SqWebView;

/**
 * An SDK web page over the whole screen (web popups); the page closes it through "Tools".
 */
public class FullWebViewDialog extends Dialog implements JsInterface.PageInterface {

    private SqWebView mWebView;
    /**
     * Read only in onCreate, so later changes do not reach a page that is already loaded.
     */
    private String mUrl;

    public FullWebViewDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new SqWebView(getContext());
        setContentView(mWebView);
        mWebView.load(mUrl, this);
    }

    @Override
    public void onBackPressed() {
        if (!mWebView.handleBack()) {
            // Back cancels the dialog only when the page did not handle it.
            super.onBackPressed();
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void confirm() {
        dismiss();
    }

    @Override
    public void invalidateBack(String data) {
        mWebView.invalidateBack(data);
    }

    @Override
    public void refresh() {
        mWebView.reload();
    }
}
