/*
 * Adds product_id as a URL parameter to the page address and sends the outcome to a single
 * listener. Subclassing FullWebViewDialog, it overrides confirm and close to dismiss first and
 * then notify the listener.
 */
package com.cyrelia.common.ui.dialog;

import android.app.Activity;

import com.cyrelia.common.other.UrlUtil;

import java.util.Collections;

/**
 * A pay step's web page (birth date, recharge tip): the page confirms (success) or closes
 * (close); the back key cancels.
 */
public class ConfigAgeDialog extends FullWebViewDialog {

    private final OnH5PageListener mListener;

    private ConfigAgeDialog(Activity activity, OnH5PageListener listener) {
        super(activity);
        mListener = listener;
        // Touching outside does nothing, so only the back key or the page can end the step.
        setCanceledOnTouchOutside(false);
        // Only cancel() runs this listener. The dismiss() calls in confirm and close do not
        // trigger it, so each ending reaches the listener once.
        setOnCancelListener(dialog -> mListener.configCancel());
    }

    public static ConfigAgeDialog newInstance(Activity activity, String url, String productId, OnH5PageListener listener) {
        ConfigAgeDialog dialog = new ConfigAgeDialog(activity, listener);
        dialog.setUrl(UrlUtil.constructUrlParam(url, Collections.singletonMap("product_id", productId)));
        return dialog;
    }

    @Override
    public void confirm() {
        // The isShowing check makes a repeated call from the page do nothing, so the outcome is
        // not reported twice.
        if (isShowing()) {
            dismiss();
            mListener.configSuccess(0);
        }
    }

    @Override
    public void close() {
        if (isShowing()) {
            dismiss();
            mListener.configClose("closed by the page");
        }
    }

    public interface OnH5PageListener {
        void configSuccess(int requestCode);

        void configClose(String error);

        void configCancel();
    }
}
