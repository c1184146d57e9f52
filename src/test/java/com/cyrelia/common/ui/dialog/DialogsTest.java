/*
 * Robolectric tests of two SDK dialogs shown over a bare Activity. TipDialog's cancel and sure
 * buttons must reach TipButtonListener in click order, and the sure handler's dismiss must remove
 * the fragment. ConfigAgeDialog must load its page with the product and game ids in the query, and
 * report a page confirm, a page close and a back press to OnH5PageListener. Every callback appends
 * a tag to mCalls, and each test compares the whole list, so order and count are both checked.
 * SQContextWrapper is pointed at the activity before each test; TipDialog.showTipDialog itself
 * takes no activity argument.
 */
package com.cyrelia.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sq.channel.base.R;
import com.cyrelia.common.other.BaseJsObj;
import com.cyrelia.common.util.SQContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Per-test log of callback tags; JUnit builds a new instance for each test, so it starts
     * empty.
     */
    private final List<String> mCalls = new ArrayList<>();
    private Activity mActivity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so that a dialog fragment
        // can be attached and shown.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        SQContextWrapper.init(mActivity);
    }

    @Test
    public void tipDialogButtonsReachTheirCallbacks() {
        TipDialog dialog = TipDialog.showTipDialog("Unlink?", "Sure?", "No", "Yes", new TipDialog.TipButtonListener() {
            @Override
            public void onSureButtonClick(DialogFragment dialogFragment) {
                mCalls.add("sure");
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(DialogFragment dialogFragment) {
                mCalls.add("cancel");
            }
        });
        // Idling lets the fragment transaction commit, so getDialog() is non-null before the
        // buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.cancel_txt).performClick();
        // Cancel is clicked first and its handler does not dismiss, so the dialog is still there
        // to receive the sure click.
        dialog.getDialog().findViewById(R.id.sure_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "sure"), mCalls);
        // After the sure handler's dismissAllowingStateLoss and another idle, no fragment tagged
        // "TipDialog" may remain.
        assertEquals(null, mActivity.getFragmentManager().findFragmentByTag("TipDialog"));
    }

    @Test
    public void configAgePageResultsReachTheListener() {
        // First dialog: calling confirm on the page's JS object, as the page itself would, must
        // give configSuccess.
        BaseJsObj tools = showConfigAge();
        tools.confirm();
        // Second, fresh dialog: close from the page side must give configClose with the text
        // "closed by the page".
        showConfigAge().close();
        ConfigAgeDialog cancelled = ConfigAgeDialog.newInstance(mActivity, "http://pages.test/birth", "p1", listener());
        cancelled.show();
        // Third dialog: a back press must give configCancel and hide the dialog.
        cancelled.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
        assertEquals(List.of("success", "close:closed by the page", "cancel"), mCalls);
    }

    /**
     * Shows a new dialog, takes its WebView as the first child of the content view, checks that
     * the loaded URL carries product_id "p1" and gid "1001", and returns the object registered
     * under "Tools".
     */
    private BaseJsObj showConfigAge() {
        ConfigAgeDialog dialog = ConfigAgeDialog.newInstance(mActivity, "http://pages.test/birth", "p1", listener());
        dialog.show();
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        HttpUrl url = HttpUrl.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("p1", url.queryParameter("product_id"));
        assertEquals("1001", url.queryParameter("gid"));
        return (BaseJsObj) shadowOf(webView).getJavascriptInterface("Tools");
    }

    /**
     * Each callback becomes one tag; close appends its error text so the message is checked too.
     */
    private ConfigAgeDialog.OnH5PageListener listener() {
        return new ConfigAgeDialog.OnH5PageListener() {
            @Override
            public void configSuccess(int requestCode) {
                mCalls.add("success");
            }

            @Override
            public void configClose(String error) {
                mCalls.add("close:" + error);
            }

            @Override
            public void configCancel() {
                mCalls.add("cancel");
            }
        };
    }
}
