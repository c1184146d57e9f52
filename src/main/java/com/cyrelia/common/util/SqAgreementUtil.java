package com.cyrelia.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.ui.dialog.FullWebViewDialog;

/**
 * Opens an agreement page (terms, privacy, collection) over the screen.
 */
public class SqAgreementUtil {

    /** A window in the middle of the screen (from a dialog). */
    public static final int SHOW_IN_CENTER = 1;
    /** A sheet at the bottom of the screen (from a page of the account center). */
    public static final int SHOW_IN_BOTTOM = 2;

    public static void onAgreementClick(String url, int showMode, Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : SqAtyRef.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            SqLogUtil.w("无当前Activity, 无法打开协议页面: " + url);
            return;
        }
        FullWebViewDialog dialog = new FullWebViewDialog(activity);
        dialog.setUrl(url);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        if (showMode == SHOW_IN_BOTTOM) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels * 3 / 4);
        } else {
            window.setGravity(Gravity.CENTER);
            window.setLayout(metrics.widthPixels * 9 / 10, metrics.heightPixels * 4 / 5);
        }
    }
}
