/*
 * Robolectric tests that check how SqPopupManager shows popups it fetches from the fake server in
 * SdkServerRule. Each test seeds the server's popup lists under a key ("active" or "login"),
 * starts a check, and then waits on the main looper for each dialog in turn. Type 1 content is
 * expected to load as a page in a FullWebViewDialog. Type 2 content is expected in a
 * SqCommonInfoDialog fragment tagged "PopupBean(type)content". A popup appears only after the one
 * before it is dismissed, so the tests close each dialog themselves to move the queue on.
 */
package com.cyrelia.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrelia.common.ui.dialog.FullWebViewDialog;
import com.cyrelia.common.ui.dialog.SqCommonInfoDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class SqPopupManagerTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    @Test
    public void eachPopupTypeOpensItsDialogOneAfterTheOther() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The activity is registered with SQContextWrapper before any check runs, so the popups
        // have an activity to attach to.
        SQContextWrapper.init(activity);
        String page = rule.server().url() + "/web/event";
        // The order matters: the web page (type 1) must come out first and the text popup (type 2)
        // second.
        rule.server().popup.popups.put("active", List.of(Map.of("popup_type", 1, "popup_content", page),
                Map.of("popup_type", 2, "popup_content", "Double rewards today")));

        SqPopupManager.getInstance().checkActive();
        // The popup list comes from the server, so the test waits until the web dialog is the
        // latest one shown before reading it.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FullWebViewDialog);
        FullWebViewDialog web = (FullWebViewDialog) ShadowDialog.getLatestDialog();
        // The WebView is expected to be the first child of the dialog's content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Only the prefix is checked: the page is loaded with a query string appended, and the
        // test does not pin its parameters.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page + "?"));
        // Dismissing the web dialog is what lets the second popup show.
        web.dismiss();

        // The tag is built as "PopupBean(" + type + ")" + content, here for type 2 with the text
        // above.
        String tag = "PopupBean(2)Double rewards today";
        MainLooper.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) instanceof SqCommonInfoDialog);
    }

    @Test
    public void theLoginCheckShowsTheServerPopupsThenTheQueuedOnesThenEnds() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SQContextWrapper.init(activity);
        // A logged-in guest is set before checkLogin, which runs the login popup check for that
        // user.
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("u1", "t1"));
        rule.server().popup.popups.put("login", List.of(Map.of("popup_type", 2, "popup_content", "Welcome back")));
        // This popup is queued locally rather than served, and it is expected to come after every
        // server popup.
        SqPopupManager.getInstance().addLoginExtraPopupBean(new PopupHttpHelper.PopupBean(2, "", "Bind your account", true, false));
        // A one-element array lets the lambda record that the finish callback ran.
        boolean[] done = {false};

        SqPopupManager.getInstance().checkLogin(() -> done[0] = true);
        // The loop checks the order: the server's "Welcome back" first, then the queued "Bind your
        // account". While either is still open, the finish callback must not have run.
        for (String content : new String[]{"Welcome back", "Bind your account"}) {
            String tag = "PopupBean(2)" + content;
            MainLooper.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
            assertFalse(done[0]);
            ((SqCommonInfoDialog) activity.getFragmentManager().findFragmentByTag(tag)).dismiss();
        }
        // Only after both popups are dismissed does checkLogin call its callback.
        MainLooper.idleUntil(() -> done[0]);
    }
}
