/*
 * Drives the guest, Google and Play Games login managers against the server that SdkServerRule
 * provides, and checks what each manager reports to its listener. Every login goes through await:
 * it hands a fresh Result to the manager and runs the main looper until that Result holds either a
 * user or an error. setUp builds a live activity and initializes SQContextWrapper with it before
 * any manager is created. Within one test, server state builds up across steps, so a uid created
 * early is looked up again later.
 */
package com.privoza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.privoza.login.base.ILoginListener;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.other.PGSLoginManager;
import com.privoza.login.other.ThirdLoginManager;
import com.privoza.login.self.GuestLoginManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.function.Consumer;

import sdkserver.LoginApi;
import signin.LocalAccountLogin;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginManagersTest {

    /**
     * Each test gets its own server from this rule; setUp keeps only its login part.
     */
    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private LoginApi server;
    private Activity activity;

    @Before
    public void setUp() {
        server = rule.server().login;
        // The activity is taken through its setup lifecycle, because ThirdLoginManager and
        // PGSLoginManager.login both take it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before any manager is constructed, since every test builds its managers after
        // setUp.
        SQContextWrapper.init(activity);
    }

    /** The outcome of one login. */
    static class Result implements ILoginListener {
        UserInfo user;
        boolean register;
        SqLoginError error;

        @Override
        public void onSuccess(LoginContext ctx, UserInfo userInfo, boolean register) {
            this.user = userInfo;
            this.register = register;
        }

        @Override
        public void onFail(LoginContext ctx, LoginType type, SqLoginError error) {
            this.error = error;
        }
    }

    /**
     * The Result exists before the call starts, so a manager that calls back at once still fills
     * it, and the wait condition then holds on its first check.
     */
    private static Result await(Consumer<Result> call) throws InterruptedException {
        Result result = new Result();
        call.accept(result);
        // Stops at whichever of success or failure comes first.
        MainLooper.idleUntil(() -> result.user != null || result.error != null);
        return result;
    }

    private static LoginContext ctx(LoginContext.LoginAction action, LoginType type) {
        return new LoginContext(action, type);
    }

    @Test
    public void aGuestLogsInAgainWithItsTokenAfterARestart() throws Exception {
        // The server's guestLimit value is expected to come back through the guest login and be
        // stored in UserInfoManager.
        server.guestLimit = PlatformConstants.PageConnect.GUEST_BINDING_PROMPT;
        GuestLoginManager guest = new GuestLoginManager();
        Result first = await(r -> guest.login(ctx(LoginContext.LoginAction.QUICK, LoginType.GUEST), r));
        assertTrue(first.register);
        assertEquals(PlatformConstants.PageConnect.GUEST_BINDING_PROMPT, UserInfoManager.getInstance().getGuestLimitType());

        // A second UserInfoManager made through its private no-argument constructor has none of
        // the singleton's in-memory state, so getLastLoginUser has to read the saved login, as it
        // would after a restart.
        Constructor<UserInfoManager> restart = UserInfoManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        UserInfo saved = restart.newInstance().getLastLoginUser();
        assertTrue(saved instanceof UserInfo.GuestUserInfo);
        Result auto = await(r -> guest.autoLogin(ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.GUEST), saved, r));
        // The auto login reuses the saved account: same uid and register false.
        assertEquals(first.user.uid, auto.user.uid);
        assertFalse(auto.register);

        // Same uid but a different token; the server refuses it, and the manager reports
        // API_RESP_ERROR rather than a cancel or a local error.
        UserInfo stale = new UserInfo.GuestUserInfo(first.user.uid, "stale-token");
        Result refused = await(r -> guest.autoLogin(ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.GUEST), stale, r));
        assertEquals(SqLoginError.API_RESP_ERROR, refused.error.code);
    }

    @Test
    public void googleSignInReachesItsSdkAccountAndACancelEndsInCancel() throws Exception {
        ThirdLoginManager google = new ThirdLoginManager(activity, LoginType.GOOGLE);
        Result first = await(r -> google.login(activity, ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.GOOGLE), r));
        assertTrue(first.register);
        assertSame(LoginType.GOOGLE, first.user.type);
        // The server records the new account's kind as "GOOGLE".
        assertEquals("GOOGLE", server.accounts.get(first.user.uid).kind);

        // A second Google sign-in returns the same uid with register false, so the account is not
        // created twice.
        Result again = await(r -> google.login(activity, ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.GOOGLE), r));
        assertEquals(first.user.uid, again.user.uid);
        assertFalse(again.register);

        // Queues a cancel for the next "google" sign-in only; the manager reports CANCEL instead
        // of contacting the server.
        LocalAccountLogin.setNextLogin("google", LocalAccountLogin.Outcome.CANCEL);
        Result cancelled = await(r -> google.login(activity, ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.GOOGLE), r));
        assertEquals(SqLoginError.CANCEL, cancelled.error.code);
    }

    @Test
    public void playGamesReachesOnlyTheAccountItWasLinkedTo() throws Exception {
        PGSLoginManager pgs = new PGSLoginManager();
        // Kept in a variable so the flag set by the failed attempt can be read afterwards.
        LoginContext pgsCtx = ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.PGS);
        Result unlinked = await(r -> pgs.login(activity, pgsCtx, r));
        // No account is linked to Play Games yet, so the login fails with ERROR_PGS_UNBIND.
        assertEquals(SqLoginError.ERROR_PGS_UNBIND, unlinked.error.code);
        assertTrue(pgsCtx.isHasTryPgs());

        Result guest = await(r -> new GuestLoginManager().login(ctx(LoginContext.LoginAction.QUICK, LoginType.GUEST), r));
        // The link is made asynchronously, so the next line waits until the server shows a "PGS"
        // link on the guest's account.
        pgs.checkBindAndBindPGS(guest.user);
        MainLooper.idleUntil(() -> server.accounts.get(guest.user.uid).links.containsKey("PGS"));
        Result linked = await(r -> pgs.login(activity, ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.PGS), r));
        assertEquals(guest.user.uid, linked.user.uid);
        // After linking, a Play Games login returns a PgsUserInfo whose bindType is the linked
        // account's own type, GUEST.
        assertSame(LoginType.GUEST, ((UserInfo.PgsUserInfo) linked.user).bindType);
    }
}
