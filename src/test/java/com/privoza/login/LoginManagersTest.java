package com.privoza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.privoza.login.base.IBindListener;
import com.privoza.login.base.ILoginListener;
import com.privoza.login.base.IUnBindListener;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.base.PlatformConstants.SafetyBind;
import com.privoza.login.other.PGSLoginManager;
import com.privoza.login.other.ThirdLoginManager;
import com.privoza.login.self.GuestLoginManager;
import com.privoza.login.self.SelfAccountManager;
import com.privoza.login.self.StandardLoginManager;
import com.privoza.login.self.VerificationCodeManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import sdkserver.LoginApi;
import signin.LocalAccountLogin;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginManagersTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private LoginApi server;
    private Activity activity;

    @Before
    public void setUp() {
        server = rule.server().login;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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

    private static Result await(Consumer<Result> call) throws InterruptedException {
        Result result = new Result();
        call.accept(result);
        MainLooper.idleUntil(() -> result.user != null || result.error != null);
        return result;
    }

    /** Waits for a bind, unbind or account call; the error, or null on success. */
    private static SqError awaitDone(Consumer<IBindListener> call) throws InterruptedException {
        List<SqError> done = new ArrayList<>();
        call.accept(new IBindListener() {
            public void onSuccess() {
                done.add(null);
            }

            public void onFail(SqError error) {
                done.add(error);
            }
        });
        MainLooper.idleUntil(() -> !done.isEmpty());
        return done.get(0);
    }

    private static LoginContext ctx(LoginContext.LoginAction action, LoginType type) {
        return new LoginContext(action, type);
    }

    @Test
    public void anAccountRegistersThenLogsInWhileAWrongPasswordOrABanIsRefused() throws Exception {
        StandardLoginManager standard = new StandardLoginManager();
        LoginContext registerCtx = ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.STANDARD);
        Result registered = await(r -> standard.register(registerCtx, "player_01", "abc123", r));
        assertTrue(registered.register);
        assertTrue(registerCtx.isRegisterAction());
        assertTrue(registered.user instanceof UserInfo.SelfUserInfo);
        assertSame(registered.user, UserInfoManager.getInstance().getCurrentUser());

        Result login = await(r -> standard.login(ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.STANDARD), "player_01", "abc123", r));
        assertFalse(login.register);
        assertEquals(registered.user.uid, login.user.uid);
        assertNotEquals(registered.user.token, login.user.token);

        Result wrong = await(r -> standard.login(ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.STANDARD), "player_01", "abc124", r));
        assertEquals(SqLoginError.API_RESP_ERROR, wrong.error.code);
        assertEquals("Wrong account or password", wrong.error.msg);

        server.accounts.get(login.user.uid).banned = true;
        Result banned = await(r -> standard.login(ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.STANDARD), "player_01", "abc123", r));
        assertEquals(SqLoginError.ACCOUNT_BANNED, banned.error.code);

        List<Map<String, Object>> events = rule.server().report.events;
        MainLooper.idleUntil(() -> events.stream().filter(e -> e.get("event").equals("login_register_fail")).count() == 2);
        Map<?, ?> success = (Map<?, ?>) events.stream().filter(e -> e.get("event").equals("login_register_succ"))
                .findFirst().get().get("params");
        assertEquals("accountpw", success.get("way"));
        assertEquals(1.0, success.get("register"));
    }

    @Test
    public void aGuestLogsInAgainWithItsTokenAfterARestart() throws Exception {
        server.guestLimit = PlatformConstants.PageConnect.GUEST_BINDING_PROMPT;
        GuestLoginManager guest = new GuestLoginManager();
        Result first = await(r -> guest.login(ctx(LoginContext.LoginAction.QUICK, LoginType.GUEST), r));
        assertTrue(first.register);
        assertEquals(PlatformConstants.PageConnect.GUEST_BINDING_PROMPT, UserInfoManager.getInstance().getGuestLimitType());

        Constructor<UserInfoManager> restart = UserInfoManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        UserInfo saved = restart.newInstance().getLastLoginUser();
        assertTrue(saved instanceof UserInfo.GuestUserInfo);
        Result auto = await(r -> guest.autoLogin(ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.GUEST), saved, r));
        assertEquals(first.user.uid, auto.user.uid);
        assertFalse(auto.register);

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
        assertEquals("GOOGLE", server.accounts.get(first.user.uid).kind);

        Result again = await(r -> google.login(activity, ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.GOOGLE), r));
        assertEquals(first.user.uid, again.user.uid);
        assertFalse(again.register);

        LocalAccountLogin.setNextLogin("google", LocalAccountLogin.Outcome.CANCEL);
        Result cancelled = await(r -> google.login(activity, ctx(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.GOOGLE), r));
        assertEquals(SqLoginError.CANCEL, cancelled.error.code);
    }

    @Test
    public void playGamesReachesOnlyTheAccountItWasLinkedTo() throws Exception {
        PGSLoginManager pgs = new PGSLoginManager();
        LoginContext pgsCtx = ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.PGS);
        Result unlinked = await(r -> pgs.login(activity, pgsCtx, r));
        assertEquals(SqLoginError.ERROR_PGS_UNBIND, unlinked.error.code);
        assertTrue(pgsCtx.isHasTryPgs());

        Result guest = await(r -> new GuestLoginManager().login(ctx(LoginContext.LoginAction.QUICK, LoginType.GUEST), r));
        pgs.checkBindAndBindPGS(guest.user);
        MainLooper.idleUntil(() -> server.accounts.get(guest.user.uid).links.containsKey("PGS"));
        Result linked = await(r -> pgs.login(activity, ctx(LoginContext.LoginAction.AUTO_LOGIN, LoginType.PGS), r));
        assertEquals(guest.user.uid, linked.user.uid);
        assertSame(LoginType.GUEST, ((UserInfo.PgsUserInfo) linked.user).bindType);
    }

    @Test
    public void aGuestLinksAndUnlinksFacebookAndAnAccountOfItsOwn() throws Exception {
        Result guest = await(r -> new GuestLoginManager().login(ctx(LoginContext.LoginAction.QUICK, LoginType.GUEST), r));
        LoginApi.Account account = server.accounts.get(guest.user.uid);
        ThirdLoginManager facebook = new ThirdLoginManager(activity, LoginType.FACEBOOK);
        assertNull(awaitDone(l -> facebook.loginAndBind(activity, l)));
        assertEquals(1, account.links.size());
        SqError twice = awaitDone(l -> facebook.loginAndBind(activity, l));
        assertEquals(SqLoginError.API_RESP_ERROR, twice.code);

        SelfAccountManager self = new SelfAccountManager();
        assertNull(awaitDone(l -> self.completeInfo(guest.user, "guest_001", "abc123", simple(l))));
        assertEquals("guest_001", account.uname);

        assertNull(awaitDone(l -> facebook.unBind(unbind(l))));
        assertNull(awaitDone(l -> new StandardLoginManager().unBind(unbind(l))));
        assertTrue(account.links.isEmpty());
        assertNull(account.uname);
    }

    @Test
    public void aCodeSentToAnEmailLinksItAndAWrongCodeIsRefused() throws Exception {
        await(r -> new GuestLoginManager().login(ctx(LoginContext.LoginAction.QUICK, LoginType.GUEST), r));
        String email = "ann@example.com";
        assertNull(awaitDone(l -> new VerificationCodeManager().sendCode(SafetyBind.SCENE_BIND, SafetyBind.BINDTYPE_EMAIL, email,
                new VerificationCodeManager.VerificationCodeCallback() {
                    public void onSuccess() {
                        l.onSuccess();
                    }

                    public void onFail(String msg) {
                        l.onFail(new SqError(-1, msg));
                    }
                })));
        String code = server.codes.get(email);
        String wrongCode = code.equals("000000") ? "000001" : "000000";

        SelfAccountManager self = new SelfAccountManager();
        SqError wrong = awaitDone(l -> self.safetyBind(SafetyBind.BINDTYPE_EMAIL, email, wrongCode, simple(l)));
        assertEquals("Wrong verification code", wrong.msg);
        assertNull(awaitDone(l -> self.safetyBind(SafetyBind.BINDTYPE_EMAIL, email, code, simple(l))));
        LoginApi.Account account = server.accounts.get(UserInfoManager.getInstance().getCurrentUser().uid);
        assertEquals(email, account.email);
        SqError reused = awaitDone(l -> self.safetyUnbind(SafetyBind.BINDTYPE_EMAIL, email, code, simple(l)));
        assertEquals("Wrong verification code", reused.msg);
    }

    private static SelfAccountManager.SimpleAccountCallback simple(IBindListener l) {
        return new SelfAccountManager.SimpleAccountCallback() {
            public void onSuccess() {
                l.onSuccess();
            }

            public void onFailed(int code, String msg) {
                l.onFail(new SqError(code, msg));
            }
        };
    }

    private static IUnBindListener unbind(IBindListener l) {
        return new IUnBindListener() {
            public void onSuccess() {
                l.onSuccess();
            }

            public void onFail(SqError error) {
                l.onFail(error);
            }
        };
    }
}
