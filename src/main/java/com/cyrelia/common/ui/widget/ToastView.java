package com.cyrelia.common.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sq.channel.base.R;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;

/**
 * The SDK's toasts, from any thread.
 */
public class ToastView {

    public static void show(String msg) {
        ThreadHelper.getInstance().postRunInUiThread(() ->
                Toast.makeText(SQContextWrapper.getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * A toast that stays on the front activity (e.g. a failed init, after which the game cannot
     * go on); a plain toast when there is no activity.
     */
    public static void showPersistently(String msg) {
        ThreadHelper.getInstance().postRunInUiThread(() -> {
            Activity activity = SqAtyRef.getInstance().getActivity();
            if (activity == null || activity.isFinishing()) {
                show(msg);
                return;
            }
            TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.sy37_toast_view, null);
            view.setText(msg);
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        });
    }
}
