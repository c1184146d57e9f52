/*
 * Integration tests that drive the login and account-center dialogs from SqLoginManager's entry
 * points against LoginApi, the fake server's login side. setUp resets the shared singletons (login
 * type list, more-service style, privacy config, current user, privacy and login managers) and
 * installs a listener that turns each result into a string in results. The helpers find dialog
 * fragments by class simple name after running the main looper, tap views with the repeated-click
 * guard cleared, and wait either for a listener result or for a new toast. Each test then checks
 * what the player sees, what the listener got, and what the server's account records hold, such as
 * links, email, phone, name and password.
 */
package com.privoza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.data.bean.SqLoginStyleBean;
import com.cyrelia.common.data.bean.SqMoreServiceStyleBean;
import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.data.bean.SqSwitchBean;
import com.cyrelia.common.ui.dialog.ExitGameDialog;
import com.cyrelia.common.ui.dialog.LoadingDialog;
import com.cyrelia.common.ui.dialog.SingleLineDialog;
import com.cyrelia.common.ui.dialog.TipDialog;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.platform.ui.FirstLoginAgreementDialog;
import com.cyrelia.platform.ui.FirstLoginAgreementRejectDialog;
import com.cyrelia.sqchannel.privacy.SqPrivacyManager;
import com.privoza.login.ui.FirstLoginDialog;
import com.privoza.login.ui.TabViewDialog;
import com.privoza.login.ui.dialog.AccountLoginDialog;
import com.privoza.login.ui.dialog.AccountRegisterDialog;
import com.privoza.login.ui.widget.BindLayout;
import com.privoza.official.function.init.business.ChannelInit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.LoginApi;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/** The login and account-center flows as a player takes them, from SqLoginManager's entries to the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity activity;
    private LoginApi server;
    /** What the game's listener received: "TYPE login_type user_id". */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        SQContextWrapper.init(activity);
        server = rule.server().login;
        // Four login types in this order. The tests that pick child 1 of the options layout expect
        // that to open account login.
        SqLoginStyleBean.setLoginTypeList(Arrays.asList(LoginType.GUEST, LoginType.STANDARD, LoginType.GOOGLE, LoginType.FACEBOOK));
        // These shared configs are parsed from empty objects on each setUp, because tests change
        // them and the singletons outlive a single test.
        SqMoreServiceStyleBean.parse(new JSONObject());
        SqPrivacyConfigBean.getInstance().parse(new JSONObject());
        // Logging out before init means no saved user is found, so login() goes to the agreement
        // and first-login screens.
        UserInfoManager.getInstance().logout();
        SqPrivacyManager.getInstance().init();
        SqLoginManager.getInstance().init(activity);
        SqLoginManager.getInstance().setSqResultListener(new LoginResultListener() {
            @Override
            public void onSuccess(Type type, Bundle data) {
                // Result strings look like "LOGIN STANDARD <uid>". When no data comes with the
                // result, only the type is kept, as in "CLOSE_DIALOG".
                results.add(type + (data == null ? "" : " " + data.getString("login_type") + " " + data.getString("user_id")));
            }

            @Override
            public void onFailed(Type type, Bundle data) {
                results.add("failed " + type);
            }
        });
    }

    private View shown(Class<?> dialogClass) {
        // Pending fragment transactions are committed before the lookup. A fragment being removed
        // counts as gone.
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(dialogClass.getSimpleName());
        return dialog == null || dialog.isRemoving() ? null : dialog.getView();
    }

    private View center() {
        return shown(TabViewDialog.class);
    }

    private static void tap(View view) {
        // The repeated-click guard is cleared before every tap, so taps made one after another are
        // not dropped as repeats.
        PreventRepeatedClick.clear();
        view.performClick();
        // Work posted by the click runs before the next step looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private String awaitResult() throws InterruptedException {
        MainLooper.idleUntil(() -> !results.isEmpty());
        // The oldest result is removed, so each call consumes exactly one result in order.
        return results.remove(0);
    }

    /** Does what a page answers with a toast, and waits for the answer. */
    private static void awaitAnswer(Runnable action) throws InterruptedException {
        // The count is read before the action, so only a toast raised after the action ends the
        // wait, not one left from earlier.
        int shown = ShadowToast.shownToastCount();
        action.run();
        MainLooper.idleUntil(() -> ShadowToast.shownToastCount() > shown);
    }

    private String uid() {
        return UserInfoManager.getInstance().getCurrentUser().uid;
    }

    /** login(), agreeing to the terms when they are asked for. */
    private void login() {
        SqLoginManager.getInstance().login();
        View agreement = shown(FirstLoginAgreementDialog.class);
        if (agreement != null) {
            // The agreement is shown only when terms are still to be accepted, so this tap is
            // skipped otherwise.
            tap(agreement, R.id.agree_txt);
        }
    }

    private View loginScreen() {
        login();
        return shown(FirstLoginDialog.class);
    }

    private String loggedIn(LoginType type) throws InterruptedException {
        // Logs in directly with a type, with no screens. await() then drops the result and returns
        // the new user's uid.
        SqLoginManager.getInstance().login(type, null);
        return await();
    }

    private String registered(String name) throws InterruptedException {
        SqLoginManager.getInstance().registerStandard(name, "abc123", null);
        return await();
    }

    private String await() throws InterruptedException {
        MainLooper.idleUntil(() -> !results.isEmpty());
        // Unlike awaitResult, this clears every queued result, so the listener's list is empty for
        // the steps that follow.
        results.clear();
        return uid();
    }

    private void clickTab(int position) {
        // Tabs are the children of the first child of the account center's root view.
        tap(((ViewGroup) ((ViewGroup) center()).getChildAt(0)).getChildAt(position));
    }

    private void clickOption(int layoutId, int position) {
        tap(((ViewGroup) center().findViewById(layoutId)).getChildAt(position));
    }

    private void pressBack() {
        TabViewDialog dialog = (TabViewDialog) activity.getFragmentManager().findFragmentByTag(TabViewDialog.class.getSimpleName());
        // Back is sent as an ACTION_UP key straight to the dialog's onKey, which is how the center
        // pages step back.
        dialog.onKey(dialog.getDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private void confirmTip() {
        tap(shown(TipDialog.class), R.id.sure_txt);
    }

    /** The connect tab's rows as "TYPE state". */
    private String rows() {
        // Returns "" while the connect list is not the page in front, so a wait on a rows() value
        // keeps going until it is.
        ListView list = center() == null ? null : center().findViewById(R.id.page_connect_list);
        if (list == null) {
            return ""; // another page is still in front
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            BindLayout.BindModel model = (BindLayout.BindModel) list.getAdapter().getItem(i);
            // Builds a string such as "STANDARD 1, GOOGLE 1, FACEBOOK 1", with a comma after every
            // row but the last.
            rows.append(model.type).append(' ').append(model.state).append(i < list.getAdapter().getCount() - 1 ? ", " : "");
        }
        return rows.toString();
    }

    private void tapRow(int position) {
        ListView list = center().findViewById(R.id.page_connect_list);
        // A fresh row view is taken from the adapter for the position, and its bind button is
        // tapped.
        tap(list.getAdapter().getView(position, null, list), R.id.page_connect_tv_gp_bind);
    }

    @Test
    public void theAgreementComesBeforeTheFirstLoginScreenOnceAndAgainForNewTerms() throws Exception {
        SqLoginManager.getInstance().login();
        View agreement = shown(FirstLoginAgreementDialog.class);
        assertNull(shown(FirstLoginDialog.class));
        // Cancelling opens the reject dialog, and cancelling that returns to the same agreement,
        // still with no login screen behind it.
        tap(agreement, R.id.cancel_txt);
        tap(shown(FirstLoginAgreementRejectDialog.class), R.id.cancel_txt);
        assertNull(shown(FirstLoginDialog.class));
        tap(agreement, R.id.agree_txt);
        assertNotNull(shown(FirstLoginDialog.class));

        // After agreeing, a fresh init and login skip the agreement and go straight to the login
        // screen.
        SqLoginManager.getInstance().init(activity);
        SqLoginManager.getInstance().login();
        assertNull(shown(FirstLoginAgreementDialog.class));
        assertNotNull(shown(FirstLoginDialog.class));

        // The server now reports a new privacy version that needs re-signing, and ChannelInit
        // fetches it before the next login.
        rule.server().init.privacyVersion = 2;
        rule.server().init.needResign = true;
        List<Object> init = new ArrayList<>();
        new ChannelInit().init(new SdkInitListener() {
            public void onInitSuccess() {
                init.add(true);
            }

            public void onInitFail(SqInitError error) {
                init.add(error);
            }
        });
        // Either callback ends the wait. The test checks the outcome through the agreement shown
        // next.
        MainLooper.idleUntil(() -> !init.isEmpty());
        SqLoginManager.getInstance().init(activity);
        SqLoginManager.getInstance().login();
        TextView title = shown(FirstLoginAgreementDialog.class).findViewById(R.id.title_txt);
        // The re-shown agreement carries the re-sign title rather than the first-time one.
        assertEquals(activity.getString(R.string.str_sy37_resign_agreement_title), title.getText().toString());
    }

    @Test
    public void anAccountRegistersAndLogsInWhileAWrongPasswordStaysAndABanIsShown() throws Exception {
        // The bottom option of the first-login screen opens registration.
        tap(loginScreen(), R.id.login_options_bottom);
        View register = shown(AccountRegisterDialog.class);
        type(register, R.id.page_switch_et_account, "player01");
        type(register, R.id.page_switch_et_pwd, "abc123");
        // The agreement box is ticked before submitting.
        tap(register, R.id.page_switch_cb_agreement);
        tap(register, R.id.page_switch_tv_login);
        String result = awaitResult();
        assertEquals("LOGIN STANDARD " + uid(), result);
        // The uid reported to the game matches the one the server stored for player01.
        assertEquals(uid(), server.byName("player01").uid);
        assertNull(shown(AccountRegisterDialog.class));

        UserInfoManager.getInstance().logout();
        tap(((ViewGroup) loginScreen().findViewById(R.id.login_options_layout)).getChildAt(1));
        View login = shown(AccountLoginDialog.class);
        type(login, R.id.page_switch_et_account, "player01");
        // abc124 differs from the registered abc123 by one character: the server's error is shown
        // as a toast and the login dialog stays open.
        type(login, R.id.page_switch_et_pwd, "abc124");
        awaitAnswer(() -> tap(login, R.id.page_switch_tv_login));
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(AccountLoginDialog.class));
        type(login, R.id.page_switch_et_pwd, "abc123");
        tap(login, R.id.page_switch_tv_login);
        assertEquals("LOGIN STANDARD " + server.byName("player01").uid, awaitResult());
        assertNull(shown(AccountLoginDialog.class));

        UserInfoManager.getInstance().logout();
        // Marking the account banned on the server makes the next login show ExitGameDialog. The
        // login screen stays and the listener gets nothing.
        server.byName("player01").banned = true;
        tap(((ViewGroup) loginScreen().findViewById(R.id.login_options_layout)).getChildAt(1));
        View again = shown(AccountLoginDialog.class);
        type(again, R.id.page_switch_et_account, "player01");
        type(again, R.id.page_switch_et_pwd, "abc123");
        tap(again, R.id.page_switch_tv_login);
        MainLooper.idleUntil(() -> shown(ExitGameDialog.class) != null);
        assertNotNull(shown(FirstLoginDialog.class));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aSavedUserLogsInAgainAfterTheCountdownUnlessThePlayerSwitches() throws Exception {
        // Turning on switch_account gives the saved-user bar a switch button.
        SqSwitchBean.getInstance().parse(new JSONObject("{\"switch_config\":{\"switch_account\":true}}"));
        String guest = loggedIn(LoginType.GUEST);
        ViewGroup content = activity.findViewById(android.R.id.content);

        login();
        // With a saved user, login() adds a single view to the activity content instead of a
        // dialog. After 4 seconds of looper time, it logs in that user and removes the view.
        assertEquals(1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("LOGIN GUEST " + guest, awaitResult());
        assertEquals(0, content.getChildCount());

        login();
        // The switch button is the second child of the bar's layout.
        TextView switchAccount = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals(activity.getString(R.string.sy37_auto_login_change), switchAccount.getText().toString());
        tap(switchAccount);
        assertEquals(0, content.getChildCount());
        assertNotNull(shown(FirstLoginDialog.class));
        // Once the player has switched, letting the countdown time pass produces no login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(results.isEmpty());
    }

    @Test
    public void theSwitchTabWarnsAGuestAndItsAccountLoginReportsChangeAccount() throws Exception {
        // player02 is registered first, then a guest logs in, so the current user is a guest.
        registered("player02");
        loggedIn(LoginType.GUEST);

        // changeAccount first warns a guest in a SingleLineDialog. Confirming it opens the center
        // on its options.
        SqLoginManager.getInstance().changeAccount();
        MainLooper.idleUntil(() -> shown(SingleLineDialog.class) != null);
        tap(shown(SingleLineDialog.class), R.id.sure_txt);
        clickOption(R.id.login_options_layout, 1);
        // The register link replaces the page with one that has the agreement box, and back
        // returns to the options.
        tap(center(), R.id.page_switch_tv_reg);
        assertNotNull(center().findViewById(R.id.page_switch_cb_agreement));
        pressBack();
        assertNotNull(center().findViewById(R.id.login_options_layout));

        clickOption(R.id.login_options_layout, 1);
        type(center(), R.id.page_switch_et_account, "player02");
        // The forgot-password page names the typed account, and its first option leads to the
        // email page with a send-code button.
        tap(center(), R.id.page_switch_forget_pwd);
        assertTrue(((TextView) center().findViewById(R.id.page_text)).getText().toString().contains("player02"));
        clickOption(R.id.page_option_layout, 0);
        assertNotNull(center().findViewById(R.id.page_bindemail_sendMsg));

        // On tab 1, an account login reports CHANGE_ACCOUNT rather than LOGIN and closes the
        // center.
        clickTab(1);
        clickOption(R.id.login_options_layout, 1);
        type(center(), R.id.page_switch_et_account, "player02");
        type(center(), R.id.page_switch_et_pwd, "abc123");
        tap(center(), R.id.page_switch_tv_login);
        assertEquals("CHANGE_ACCOUNT STANDARD " + server.byName("player02").uid, awaitResult());
        assertNull(center());
    }

    @Test
    public void theConnectTabLinksGoogleCompletesTheGuestAndUnlinksGoogle() throws Exception {
        String guest = loggedIn(LoginType.GUEST);
        // The server's account record for the guest, later read for its links and name.
        LoginApi.Account account = server.accounts.get(guest);
        SqLoginManager.getInstance().manageAccount();
        // The list is filled after a server answer, so the test waits for the expected row states
        // rather than reading them once.
        MainLooper.idleUntil(() -> rows().equals("STANDARD 1, GOOGLE 1, FACEBOOK 1"));

        tapRow(1);
        // The result's data carries login_type GOOGLE but no user_id, so the string ends in
        // "null".
        assertEquals("MANAGE_ACCOUNT_CONNECT GOOGLE null", awaitResult());
        assertTrue(account.links.containsKey("GOOGLE"));
        // A second of looper time passes before the rows refresh to show GOOGLE in its new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainLooper.idleUntil(() -> rows().equals("STANDARD 1, GOOGLE 0, FACEBOOK 1"));

        // the style with a box for each agreement: the age one is needed too
        SqPrivacyConfigBean.getInstance().parse(new JSONObject("{\"privacy_config\":{\"popup_style\":2}}"));
        // Row 0 (STANDARD) opens the page that gives the guest an account name and password.
        tapRow(0);
        type(center(), R.id.page_completeinfo_et_account, "guest_001");
        type(center(), R.id.page_completeinfo_et_pwd, "abc123");
        tap(center(), R.id.page_completeinfo_cb_user_agreement);
        tap(center(), R.id.page_completeinfo_cb_collection_agreement);
        tap(center(), R.id.page_completeinfo_tv_confirm);
        assertEquals(activity.getString(R.string.str_sy37_read_privacy_first), ShadowToast.getTextOfLatestToast());
        tap(center(), R.id.page_completeinfo_cb_age_agreement);
        tap(center(), R.id.page_completeinfo_tv_confirm);
        // The server stores the new name first, then the rows refresh to new states for STANDARD
        // and GOOGLE.
        MainLooper.idleUntil(() -> "guest_001".equals(account.uname));
        MainLooper.idleUntil(() -> rows().equals("STANDARD 0, GOOGLE 3, FACEBOOK 1"));

        // Tapping the linked GOOGLE row again asks for confirmation in a TipDialog. Confirming
        // unlinks it and shows a toast.
        tapRow(1);
        awaitAnswer(this::confirmTip);
        assertTrue(account.links.isEmpty());
        // Closing the center reports CLOSE_DIALOG with no data.
        tap(center(), R.id.page_connect_iv_close);
        assertEquals("CLOSE_DIALOG", awaitResult());
        assertNull(center());
    }

    @Test
    public void moreServicesLinkAndUnlinkAnEmailAndAPhoneWithCodesAndRefuseAWrongCode() throws Exception {
        LoginApi.Account account = server.accounts.get(loggedIn(LoginType.GUEST));
        SqLoginManager.getInstance().manageAccount();
        // Tab 3 lists the more-service options. Here option 2 opens the email page and option 1
        // the phone page.
        clickTab(3);
        clickOption(R.id.page_option_layout, 2);
        String email = "ann@example.com";
        type(center(), R.id.page_bindemail_et_emailbox, email);
        awaitAnswer(() -> tap(center(), R.id.page_bindemail_sendMsg));
        // The code the fake server issued for this address.
        String code = server.codes.get(email);
        // The wrong code is picked so that it always differs from the real one: "000001" if the
        // real code is "000000", else "000000".
        type(center(), R.id.page_bindemail_et_verifynum, code.equals("000000") ? "000001" : "000000");
        awaitAnswer(() -> tap(center(), R.id.page_bindemail_tv_confirm));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertNull(account.email);
        type(center(), R.id.page_bindemail_et_verifynum, code);
        awaitAnswer(() -> tap(center(), R.id.page_bindemail_tv_confirm));
        assertEquals(email, account.email);

        // With an email already linked, the same confirm button starts unlinking. After the tip is
        // confirmed and a code is sent, typing the code into the split field submits it without
        // another tap.
        tap(center(), R.id.page_bindemail_tv_confirm);
        awaitAnswer(this::confirmTip);
        awaitAnswer(() -> ((EditText) center().findViewById(R.id.page_bindemail_split_edit)).setText(server.codes.get(email)));
        assertNull(account.email);
        pressBack();
        clickOption(R.id.page_option_layout, 2);
        // After unlinking, reopening the page shows the email input again.
        assertEquals(View.VISIBLE, center().findViewById(R.id.page_bindemail_etvp_emailbox).getVisibility());

        pressBack();
        clickOption(R.id.page_option_layout, 1);
        // The country code loads after the page opens. The server keys the phone as "+82-" plus
        // the number.
        MainLooper.idleUntil(() -> "+82".equals(((TextView) center().findViewById(R.id.page_bindphone_tv_phonecode)).getText().toString()));
        String phone = "+82-1012345678";
        type(center(), R.id.page_bindphone_et_phonenum, "1012345678");
        awaitAnswer(() -> tap(center(), R.id.page_bindphone_sendMsg));
        type(center(), R.id.page_bindphone_et_verifynum, server.codes.get(phone));
        awaitAnswer(() -> tap(center(), R.id.page_bindphone_tv_confirm));
        assertEquals(phone, account.phone);

        tap(center(), R.id.page_bindphone_tv_confirm);
        awaitAnswer(this::confirmTip);
        // A one-element array lets the lambda keep the dialog that was latest while the code was
        // being submitted.
        Dialog[] loading = new Dialog[1];
        awaitAnswer(() -> {
            ((EditText) center().findViewById(R.id.page_bindphone_split_edit)).setText(server.codes.get(phone));
            loading[0] = ShadowDialog.getLatestDialog();
        });
        assertTrue(loading[0] instanceof LoadingDialog);
        // That dialog is a LoadingDialog, and it is already closed by the time the answer toast
        // appears.
        assertFalse(loading[0].isShowing());
        assertNull(account.phone);
        pressBack();
        clickOption(R.id.page_option_layout, 1);
        assertEquals(View.VISIBLE, center().findViewById(R.id.page_bindphone_etvp_phonenum).getVisibility());
    }

    @Test
    public void anAccountChangesItsPasswordAndLogsOut() throws Exception {
        String uid = registered("player03");
        // Only two services are offered, so option 0 is reset password and option 1 is account
        // logout.
        SqMoreServiceStyleBean.parse(new JSONObject("{\"more_service\":[\"reset_pwd\",\"account_logout\"]}"));
        SqLoginManager.getInstance().manageAccount();
        clickTab(3);
        assertEquals(2, ((ViewGroup) center().findViewById(R.id.page_option_layout)).getChildCount());
        clickOption(R.id.page_option_layout, 0);
        type(center(), R.id.reset_pwd_et_old, "abc123");
        type(center(), R.id.reset_pwd_et_new, "abc456");
        tap(center(), R.id.reset_pwd_tv_confirm);
        // The change is checked on the server's stored password.
        MainLooper.idleUntil(() -> "abc456".equals(server.byName("player03").pwd));

        // The test waits for the options page to come back after the reset before picking logout.
        MainLooper.idleUntil(() -> center().findViewById(R.id.page_option_layout) != null);
        clickOption(R.id.page_option_layout, 1);
        // Logout reports ACCOUNT_LOGOUT with the registered uid, leaves no user logged in, and
        // closes the center.
        assertEquals("ACCOUNT_LOGOUT STANDARD " + uid, awaitResult());
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertNull(center());
    }
}
