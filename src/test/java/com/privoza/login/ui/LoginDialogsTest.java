/*
 * Shows the SDK's login dialogs in a Robolectric activity, drives them with clicks, and checks
 * which dialog is on screen after each step. Dialogs are found by a fragment tag equal to their
 * class's simple name. setUp sets four login types and an empty privacy config, and the option
 * counts the tests expect follow from that list. Some steps also check the server or the prefs to
 * confirm where a form's data went.
 */
package com.privoza.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.data.bean.SqLoginStyleBean;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;
import com.privoza.login.R;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.ui.dialog.AccountLoginDialog;
import com.privoza.login.ui.dialog.AccountRegisterDialog;
import com.privoza.login.ui.dialog.MoreForgetPwdDialog;
import com.privoza.login.ui.dialog.TouristBindDialog;
import com.privoza.login.ui.fragment.AccountLoginFragment;
import com.sq.sdk.tool.util.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        SQContextWrapper.init(activity);
        // Four types give FirstLoginDialog four options; AccountLoginDialog's other_login row then
        // shows two, matching GOOGLE and FACEBOOK.
        SqLoginStyleBean.setLoginTypeList(Arrays.asList(LoginType.GUEST, LoginType.STANDARD, LoginType.GOOGLE, LoginType.FACEBOOK));
        // An empty config gives the default privacy style; the register test parses its own config
        // over this one.
        SqPrivacyConfigBean.getInstance().parse(new JSONObject());
    }

    private View shown(Class<?> dialogClass) {
        // Shows and dismissals are queued on the main looper, so it is run before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(dialogClass.getSimpleName());
        // A fragment still being removed counts as gone, so a dismissal reads as null.
        return dialog == null || dialog.isRemoving() ? null : dialog.getView();
    }

    private void click(View root, int id) {
        // Resets PreventRepeatedClick's state before each click, because a test clicks several
        // times in quick succession.
        PreventRepeatedClick.clear();
        root.findViewById(id).performClick();
    }

    @Test
    public void firstLoginLeadsToAccountLoginAndRegister() {
        SqAtyRef.getInstance().showDialogFragment(new FirstLoginDialog());
        View first = shown(FirstLoginDialog.class);
        LinearLayout options = first.findViewById(R.id.login_options_layout);
        assertEquals(4, options.getChildCount());

        // The second option opens AccountLoginDialog and closes FirstLoginDialog.
        options.getChildAt(1).performClick();
        assertNull(shown(FirstLoginDialog.class));
        View login = shown(AccountLoginDialog.class);
        assertEquals(2, ((LinearLayout) login.findViewById(R.id.other_login)).getChildCount());

        click(login, R.id.page_switch_tv_reg);
        assertNull(shown(AccountLoginDialog.class));
        assertNotNull(shown(AccountRegisterDialog.class));
    }

    @Test
    public void touristBindOffersLinksAndLetsTheGuestGoOn() {
        boolean[] goneOn = {false};
        // showIn returns the dialog, so the listener is set after it is shown but before any click
        // reaches it.
        TouristBindDialog.showIn(null).setTouristLoginListener(() -> goneOn[0] = true);
        View bind = shown(TouristBindDialog.class);
        assertEquals(3, ((LinearLayout) bind.findViewById(R.id.login_options_layout)).getChildCount());

        // The bottom option calls the listener and dismisses the dialog.
        click(bind, R.id.login_options_bottom);
        assertTrue(goneOn[0]);
        assertNull(shown(TouristBindDialog.class));
    }

    @Test
    public void forgetPasswordShowsTheTypedAccountAndGoesBackToLogin() {
        SqAtyRef.getInstance().showDialogFragment(new AccountLoginDialog());
        View login = shown(AccountLoginDialog.class);
        ((EditText) login.findViewById(R.id.page_switch_et_account)).setText("player01");
        // The typed account is saved under SQ_FORGETPWD_ACCOUNT in the "sq_prefs_sea" prefs, and
        // the forget page shows it in its text.
        click(login, R.id.page_switch_forget_pwd);

        View forget = shown(MoreForgetPwdDialog.class);
        assertEquals("player01", SpUtils.getInstance().getString("sq_prefs_sea", PlatformConstants.SafetyBind.SQ_FORGETPWD_ACCOUNT));
        assertTrue(((TextView) forget.findViewById(R.id.page_text)).getText().toString().contains("player01"));
        // Back dismisses the forget page and brings AccountLoginDialog back.
        click(forget, R.id.iv_back);
        assertNotNull(shown(AccountLoginDialog.class));
    }

    @Test
    public void theEmbeddedLoginPageTakesARegisterTapWithoutAHost() {
        // The fragment is shown on its own, with no hosting dialog; the register tap must leave it
        // on screen without failing.
        SqAtyRef.getInstance().showDialogFragment(new AccountLoginFragment());
        click(shown(AccountLoginFragment.class), R.id.page_switch_tv_reg);
        assertNotNull(shown(AccountLoginFragment.class));
    }

    @Test
    public void registerChecksShowTheirTipAndSendNothing() throws Exception {
        // the style with a box for each agreement: all three, the age one too
        SqPrivacyConfigBean.getInstance().parse(new JSONObject().put("privacy_config", new JSONObject().put("popup_style", 2)));
        SqAtyRef.getInstance().showDialogFragment(new AccountRegisterDialog());
        View register = shown(AccountRegisterDialog.class);
        // Only two of the three boxes are ticked, so the submit below is refused with the
        // read-privacy toast.
        click(register, R.id.page_switch_cb_user_agreement);
        click(register, R.id.page_switch_cb_collection_agreement);
        ((EditText) register.findViewById(R.id.page_switch_et_account)).setText("player01");
        ((EditText) register.findViewById(R.id.page_switch_et_pwd)).setText("abc12345");
        click(register, R.id.page_switch_tv_login);
        assertEquals(activity.getString(R.string.str_sy37_read_privacy_first), ShadowToast.getTextOfLatestToast());
        // Now all three boxes are ticked, so the remaining refusals come from the field checks
        // alone.
        click(register, R.id.page_switch_cb_age_agreement);
        // Each row holds an account, a password and the name of the string whose toast is
        // expected: empty password, a 3-letter name, a name with a space, and a password equal to
        // the name.
        String[][] cases = {
                {"player01", "", "str_sy37_page_switch_et_pwd"},
                {"abc", "abc12345", "sy37_username_tip"},
                {"play er01", "abc12345", "sy37_username_empty_tip"},
                {"player01", "player01", "sy37_same_input_tip"},
        };
        for (String[] c : cases) {
            ((EditText) register.findViewById(R.id.page_switch_et_account)).setText(c[0]);
            ((EditText) register.findViewById(R.id.page_switch_et_pwd)).setText(c[1]);
            click(register, R.id.page_switch_tv_login);
            // Resolves the tip's name to a resource id at runtime; the account is passed as the
            // assertion message so a failing row identifies itself.
            int tip = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(c[0], activity.getString(tip), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits created an account on the server.
        assertTrue(rule.server().login.accounts.isEmpty());

        ((EditText) register.findViewById(R.id.page_switch_et_pwd)).setText("abc12345");
        // With "player01" and "abc12345" every check passes; the register completes once the
        // server holds that name.
        click(register, R.id.page_switch_tv_login);
        MainLooper.idleUntil(() -> rule.server().login.byName("player01") != null);
    }
}
