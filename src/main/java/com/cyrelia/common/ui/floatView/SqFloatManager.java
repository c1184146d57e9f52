/*
 * Keeps one floating icon on the front activity that SqAtyRef supplies. init sets the icon
 * resource, which showFloatView reads when it builds the view, so init must come first.
 * showFloatView builds the image view on first use, or again after the front activity changed, and
 * adds it to the content at the left edge, vertically centred. hideFloatView either just hides the
 * view or detaches it and drops it, so the next show rebuilds it.
 */
package com.cyrelia.common.ui.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sq.channel.base.R;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.util.SqAtyRef;

/**
 * The floating button at the left edge of the front activity.
 */
public class SqFloatManager {

    private static final String TAG = "【Float】";
    private static final SqFloatManager INSTANCE = new SqFloatManager();

    private int mIconRes;
    private View.OnClickListener mClickListener;
    /**
     * Tied to the activity it was built with, through its context. Null before the first show and
     * after a removing hide.
     */
    private ImageView mFloatView;

    public static SqFloatManager getInstance() {
        return INSTANCE;
    }

    public void init(int iconRes) {
        mIconRes = iconRes;
    }

    public void setFloatClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void showFloatView() {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            SqLogUtil.w(TAG + "无当前Activity, 无法显示悬浮窗");
            return;
        }
        // A view built on an earlier activity is removed here and then rebuilt below on this one.
        if (mFloatView != null && mFloatView.getContext() != activity) {
            hideFloatView(true);
        }
        if (mFloatView == null) {
            mFloatView = new ImageView(activity);
            mFloatView.setId(R.id.sy37_float_view);
            mFloatView.setImageResource(mIconRes);
            // The listener is read at click time, so setFloatClickListener also works after the
            // view exists.
            mFloatView.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            });
            activity.addContentView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        mFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button; with remove it also leaves its activity (the next show puts it on the
     * front activity).
     */
    public void hideFloatView(boolean remove) {
        if (mFloatView == null) {
            return;
        }
        mFloatView.setVisibility(View.GONE);
        if (remove) {
            if (mFloatView.getParent() != null) {
                ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
            }
            // Dropping the reference makes the next showFloatView build a fresh view on the
            // activity then in front.
            mFloatView = null;
        }
    }
}
