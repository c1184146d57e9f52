/*
 * Sets the server's init and popup answers, starts the game, and checks the dialogs the SDK shows
 * by itself, which are found by fragment tag. shown waits until a tag exists, and close taps that
 * dialog's close_img. Popup tags take the form "PopupBean(" type ")" content. The order of each
 * test's steps follows the order in which the SDK shows its screens.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.ViewGroup;

import com.cyrelia.common.ui.dialog.FullWebViewDialog;
import com.cyrelia.common.ui.dialog.UpdateDialog;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.platform.ui.FirstLoginAgreementDialog;
import com.privoza.login.R;
import com.privoza.login.ui.FirstLoginDialog;

import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/**
 * What the SDK shows by itself as the game starts and logs in: the update prompt, popups and
 * announcements, from the server's answers.
 */
@RunWith(AppRunner.class)
public class PopupJobsTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity activity;

    private DialogFragment shown(String tag) throws Exception {
        MainLooper.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void close(String tag) throws Exception {
        shown(tag).getView().findViewById(R.id.close_img).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anOptionalUpdateHoldsTheBootUntilItIsPutOff() throws Exception {
        // An upgrade of type 2 to version 26 makes the SDK show UpdateDialog during start.
        rule.server().init.game.put("upgrade_config", Map.of("type", 2, "version_code", 26,
                "url", rule.server().url() + "/download", "content", "Version 26 is out"));
        // Resets the finished flag and then asks, as JS would before the SDK is ready, so a boot
        // is owed once init ends.
        YqSdkMgr.setInitFinished(false);
        YqSdkMgr.sdkInitFinished();
        int calls = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        activity = Game.start().get();

        DialogFragment update = shown(UpdateDialog.class.getSimpleName());
        ShadowLooper.idleMainLooper();
        // While the update dialog is up, no call is evaluated; cancelling it releases
        // "window.boot()" as the next call.
        assertEquals(calls, Cocos2dxJavascriptJavaBridge.getEvaluated().size());
        update.getView().findViewById(R.id.cancel_txt).performClick();
        MainLooper.idleUntil(() -> Cocos2dxJavascriptJavaBridge.getEvaluated().size() > calls);
        assertEquals("window.boot()", Cocos2dxJavascriptJavaBridge.getEvaluated().get(calls));
    }

    @Test
    public void popupsShowOnActiveBeforeAndAfterLoginAndOnANewAccount() throws Exception {
        // The "active" popup shows on start, beforeLogin on login(), afterLogin once loginReturn
        // is sent, and the type 1 "register" popup opens the event page in a FullWebViewDialog.
        rule.server().popup.popups.put("active", List.of(Map.of("popup_type", 2, "popup_content", "Double rewards")));
        rule.server().init.beforeLogin.add(Map.of("popup_type", 2, "title", "Notice", "popup_content", "Maintenance"));
        rule.server().init.afterLogin.add(Map.of("popup_type", 2, "title", "Welcome", "popup_content", "Event"));
        String page = rule.server().url() + "/web/event";
        rule.server().popup.popups.put("register", List.of(Map.of("popup_type", 1, "popup_content", page)));
        // With no current user, the guest login below creates a new account, which brings the
        // register popup.
        UserInfoManager.getInstance().logout();
        activity = Game.start().get();
        close("PopupBean(2)Double rewards");

        YqSdkMgr.login();
        close("PopupBean(2)Maintenance");
        // The agreement comes after the before-login announcement is closed; agreeing leads to the
        // first-login screen, whose option 0 is the guest.
        shown(FirstLoginAgreementDialog.class.getSimpleName()).getView().findViewById(R.id.agree_txt).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) shown(FirstLoginDialog.class.getSimpleName()).getView().findViewById(R.id.login_options_layout))
                .getChildAt(0).performClick();
        MainLooper.idleUntil(() -> Cocos2dxJavascriptJavaBridge.getEvaluated().stream().anyMatch(js -> js.startsWith("loginReturn(")));
        shown("PopupBean(2)Event");
        // The register page stays hidden while the after-login popup is open, and appears only
        // after that popup is closed.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FullWebViewDialog);
        close("PopupBean(2)Event");
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FullWebViewDialog);
    }
}
