/*
 * Drives login, account switching, the account center and the floating button the way the game's
 * JS would: through YqSdkMgr calls and taps on the SDK's screens, then reads what
 * Cocos2dxJavascriptJavaBridge evaluated. start logs out, starts the game, waits for the
 * "active_succ" flag, and records how many calls have been evaluated. nextJs and received then
 * consume the calls made after that mark, one at a time and in order, so each test reads only its
 * own output. shown and tap run the main looper, so the next screen is present before it is looked
 * up.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrelia.common.privacy.SdkPrivacy;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.SingleLineDialog;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.platform.ui.FirstLoginAgreementDialog;
import com.privoza.login.R;
import com.privoza.login.ui.FirstLoginDialog;
import com.privoza.login.ui.TabViewDialog;
import com.privoza.login.ui.dialog.AccountLoginDialog;
import com.privoza.login.ui.dialog.AccountRegisterDialog;

import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/**
 * Login, switch account, the account center and the floating button as the game's JS drives them:
 * bridge calls, taps on the SDK's screens, and what JS receives.
 */
@RunWith(AppRunner.class)
public class AccountJobsTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity activity;
    private int calls;

    @Before
    public void start() throws Exception {
        // Each test begins with no current user.
        UserInfoManager.getInstance().logout();
        activity = Game.start().get();
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("sq_app_flag", Context.MODE_PRIVATE);
        // Setup is not complete until "active_succ" is true in the "sq_app_flag" prefs.
        MainLooper.idleUntil(() -> flags.getBoolean("active_succ", false));
        // Calls evaluated during the game's start are skipped by nextJs.
        calls = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
    }

    private View shown(Class<?> dialog) {
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getFragmentManager().findFragmentByTag(dialog.getSimpleName());
        return f == null || f.isRemoving() ? null : f.getView();
    }

    private static void tap(View view) {
        PreventRepeatedClick.clear();
        view.performClick();
        // Runs the looper after the click so that any dialog it opens is present for the next
        // lookup.
        ShadowLooper.idleMainLooper();
    }

    private static void tapChild(View root, int id, int index) {
        tap(((ViewGroup) root.findViewById(id)).getChildAt(index));
    }

    /** JS's login(), agreeing to the terms when asked; the first-login screen. */
    private View loginScreen() {
        YqSdkMgr.login();
        View agreement = shown(FirstLoginAgreementDialog.class);
        // The agreement appears only while the terms are not yet agreed; after agree the
        // first-login screen is shown.
        if (agreement != null) {
            tap(agreement.findViewById(R.id.agree_txt));
        }
        return shown(FirstLoginDialog.class);
    }

    /** The next call JS receives, e.g. {@code loginReturn("{...}")}. */
    private String nextJs() throws Exception {
        MainLooper.idleUntil(() -> Cocos2dxJavascriptJavaBridge.getEvaluated().size() > calls);
        // Advances the mark by one, so no evaluated call is read twice.
        return Cocos2dxJavascriptJavaBridge.getEvaluated().get(calls++);
    }

    /** The next call JS receives, which must start so; its last argument's JSON. */
    private JSONObject received(String start) throws Exception {
        String js = nextJs();
        assertTrue(js, js.startsWith(start));
        // For loginReturn("{\"uid\":\"7\"}") the text between the first "(" and the final
        // character is wrapped in brackets and parsed as a one-string array; for
        // OnSdkResultReturn("1","{...}") the array has two entries, and the last one is the JSON.
        JSONArray args = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]");
        return new JSONObject(args.getString(args.length() - 1));
    }

    private String guest() throws Exception {
        // Option 0 on the first-login screen is the guest login.
        tapChild(loginScreen(), R.id.login_options_layout, 0);
        return received("loginReturn(").getString("uid");
    }

    @Test
    public void aGuestANewAccountAndGoogleLogInButAnEmptyAccountFieldDoesNot() throws Exception {
        String guest = guest();
        assertEquals("GUEST", rule.server().login.accounts.get(guest).kind);
        assertNull(shown(FirstLoginDialog.class));
        // Agreeing on the way to login leaves every privacy consent given.
        assertTrue(SdkPrivacy.getInstance().isAllConsent());

        UserInfoManager.getInstance().logout();
        // The bottom option of the first-login screen opens the register dialog.
        tap(loginScreen().findViewById(R.id.login_options_bottom));
        View register = shown(AccountRegisterDialog.class);
        ((EditText) register.findViewById(R.id.page_switch_et_account)).setText("player01");
        ((EditText) register.findViewById(R.id.page_switch_et_pwd)).setText("abc123");
        // The agreement box must be ticked before submitting.
        tap(register.findViewById(R.id.page_switch_cb_agreement));
        tap(register.findViewById(R.id.page_switch_tv_login));
        JSONObject user = received("loginReturn(");
        assertEquals("STANDARD", user.getString("type"));
        assertEquals(rule.server().login.byName("player01").uid, user.getString("uid"));
        assertEquals(UserInfoManager.getInstance().getCurrentUser().token, user.getString("token"));
        // its report: an account's login is "accountpw", and this one a register
        MainLooper.idleUntil(() -> rule.server().report.events.stream().filter(e -> "login_register_succ".equals(e.get("event")))
                .map(e -> (Map<?, ?>) e.get("params")).anyMatch(p -> "accountpw".equals(p.get("way")) && p.get("register").equals(1.0)));

        UserInfoManager.getInstance().logout();
        // Option 1 opens account login; with the account left empty, submit shows the account
        // toast and the dialog stays open.
        tapChild(loginScreen(), R.id.login_options_layout, 1);
        View login = shown(AccountLoginDialog.class);
        ((EditText) login.findViewById(R.id.page_switch_et_pwd)).setText("abc123");
        tap(login.findViewById(R.id.page_switch_tv_login));
        assertEquals(activity.getString(R.string.str_sy37_page_switch_et_account), ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(AccountLoginDialog.class));

        UserInfoManager.getInstance().logout();
        // Option 2 is Google; the server records the new account's kind as "GOOGLE".
        tapChild(loginScreen(), R.id.login_options_layout, 2);
        user = received("loginReturn(");
        assertEquals("GOOGLE", user.getString("type"));
        assertEquals("GOOGLE", rule.server().login.accounts.get(user.getString("uid")).kind);
    }

    @Test
    public void theSwitchTabLogsInAnotherAccountAndTellsJs() throws Exception {
        String guest = guest();
        YqSdkMgr.switchAccount();
        // switchAccount first asks for confirmation; confirming opens TabViewDialog, where option
        // 2 is Google.
        MainLooper.idleUntil(() -> shown(SingleLineDialog.class) != null);
        tap(shown(SingleLineDialog.class).findViewById(R.id.sure_txt));
        tapChild(shown(TabViewDialog.class), R.id.login_options_layout, 2);

        // The switch result arrives as OnSdkResultReturn with "1" as its first argument, and
        // carries a new uid that is now the current user.
        JSONObject user = received("OnSdkResultReturn(\"1\",");
        assertEquals("GOOGLE", user.getString("type"));
        assertNotEquals(guest, user.getString("uid"));
        assertEquals(UserInfoManager.getInstance().getCurrentUser().uid, user.getString("uid"));
    }

    @Test
    public void theAccountCenterLinksGoogleAndLogsOut() throws Exception {
        String guest = guest();
        YqSdkMgr.showAccountCenter();
        ListView rows = shown(TabViewDialog.class).findViewById(R.id.page_connect_list);
        // The bind rows fill in asynchronously, so the test waits for three rows before tapping
        // the bind button in row 1.
        MainLooper.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        tap(rows.getAdapter().getView(1, null, rows).findViewById(R.id.page_connect_tv_gp_bind));
        // The link is confirmed on the server for the guest's account.
        MainLooper.idleUntil(() -> rule.server().login.accounts.get(guest).links.containsKey("GOOGLE"));

        // Taps by position in the dialog's root: the third child of its first child starts
        // CustomerWebActivity, and the fourth opens the page whose option 3 logs out.
        tap(((ViewGroup) ((ViewGroup) shown(TabViewDialog.class)).getChildAt(0)).getChildAt(2));
        assertEquals(CustomerWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(((ViewGroup) ((ViewGroup) shown(TabViewDialog.class)).getChildAt(0)).getChildAt(3));
        tapChild(shown(TabViewDialog.class), R.id.page_option_layout, 3);
        assertEquals("logoutReturn()", nextJs());
    }

    @Test
    public void theFloatingButtonShowsAfterLoginAndOpensTheAccountCenter() throws Exception {
        guest();
        // The floating view is visible after a guest login, and a tap on it opens TabViewDialog.
        View button = activity.findViewById(R.id.sy37_float_view);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
        assertNotNull(shown(TabViewDialog.class));
    }
}
