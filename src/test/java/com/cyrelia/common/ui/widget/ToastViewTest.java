package com.cyrelia.common.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelia.common.util.SQContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastViewTest {

    @Test
    public void toastsShowTheirText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SQContextWrapper.init(activity);

        ToastView.show("Network error");
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());

        ToastView.showPersistently("Init failed[3001/-1]");
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView toast = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Init failed[3001/-1]", toast.getText().toString());
    }
}
