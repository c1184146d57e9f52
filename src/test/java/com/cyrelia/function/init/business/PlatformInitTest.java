/*
 * Tests PlatformInit against the test server's init endpoint. A good answer must report success,
 * move UrlSqPlatform's URLs onto the server's host and fill the config singletons from the
 * response. A forced upgrade config must show a non-cancellable UpdateDialog and leave the
 * listener uncalled. A 400 answer or no answer at all must fail with ERROR_HTTP_M, carrying the
 * HTTP code or -1. Outcomes arrive through SdkInitListener into results while the main looper is
 * pumped.
 */
package com.cyrelia.function.init.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.data.bean.SqFloatingWindowConfigBean;
import com.cyrelia.common.data.bean.SqLoginStyleBean;
import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.data.bean.SqSwitchBean;
import com.cyrelia.common.data.bean.SqThirdLoginPassBean;
import com.cyrelia.common.data.bean.SqTouchConfigBean;
import com.cyrelia.common.data.bean.SqUpdateConfigBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class PlatformInitTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    /**
     * Holds "success" or the SqInitError that the listener receives.
     */
    private final List<Object> results = new ArrayList<>();

    private SdkInitListener listener() {
        return new SdkInitListener() {
            @Override
            public void onInitSuccess() {
                results.add("success");
            }

            @Override
            public void onInitFail(SqInitError error) {
                results.add(error);
            }
        };
    }

    /**
     * Runs one PlatformInit and returns its first outcome; clearing first lets a test call this
     * twice.
     */
    private Object init() throws InterruptedException {
        results.clear();
        new PlatformInit().init(listener());
        MainLooper.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void mInitFillsTheConfigsAndMovesTheApiHost() throws Exception {
        // Extra entries in the game part of the init answer: privacy popup style 3, and
        // third-party login bypass for google only.
        rule.server().init.game.put("privacy_config", Map.of("popup_style", 3));
        rule.server().init.game.put("third_party_login_bypass", Map.of("google", true));
        // A foreign value is set first, so the assertion proves that init rewrote this URL onto
        // the server's host.
        UrlSqPlatform.URL_POPUP_ACTIVE = "elsewhere";

        assertEquals("success", init());
        String url = rule.server().url();
        assertEquals(url + "/sdk/popup/active", UrlSqPlatform.URL_POPUP_ACTIVE);
        // The account-delete URL is built on the same host with the game id as its gid query
        // parameter.
        assertEquals(url + "/web/account-delete?gid=1001", UrlSqPlatform.URL_ACCOUNT_DELETE);
        assertEquals(Arrays.asList(LoginType.GUEST, LoginType.STANDARD, LoginType.GOOGLE, LoginType.FACEBOOK),
                SqLoginStyleBean.getLoginTypeList());
        assertEquals(3, SqPrivacyConfigBean.getInstance().getPopupStyle());
        assertTrue(SqThirdLoginPassBean.getInstance().isEnable(LoginType.GOOGLE));
        // Only google is in the bypass map, so facebook must read as disabled.
        assertFalse(SqThirdLoginPassBean.getInstance().isEnable(LoginType.FACEBOOK));
        assertTrue(SqFloatingWindowConfigBean.isFloatingWindowEnable());
        assertTrue(SqSwitchBean.getInstance().isSwitchAccount());
        assertTrue(SqTouchConfigBean.getInstance().isTouch());
        // With no upgrade_config in the answer, no update is needed.
        assertFalse(SqUpdateConfigBean.isNeed());
    }

    @Test
    public void aForcedUpdateShowsTheUpdateDialogAndHoldsTheInit() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SQContextWrapper.init(activity);
        // An upgrade config of type 1 for version 26; the test expects this to be read as a forced
        // update.
        rule.server().init.game.put("upgrade_config", Map.of("type", 1, "version_code", 26,
                "url", rule.server().url() + "/download", "content", "Version 26 is out"));

        new PlatformInit().init(listener());
        MainLooper.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("UpdateDialog") != null);
        assertTrue(SqUpdateConfigBean.isForceUpdate());
        assertFalse(((DialogFragment) activity.getFragmentManager().findFragmentByTag("UpdateDialog")).isCancelable());
        // Idling again after the dialog appears shows that init stays pending: neither listener
        // method has been called.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void aServerErrorAndNoAnswerFailTheInit() throws Exception {
        // A game id the server refuses, so the init request gets HTTP 400.
        rule.server().init.gameId = "2002";
        SqInitError refused = (SqInitError) init();
        assertEquals(SqInitError.ERROR_HTTP_M, refused.code);
        assertEquals(400, refused.originCode);

        // With the server stopped there is no HTTP response at all, which is reported as
        // originCode -1.
        rule.server().stop();
        SqInitError unanswered = (SqInitError) init();
        assertEquals(SqInitError.ERROR_HTTP_M, unanswered.code);
        assertEquals(-1, unanswered.originCode);
    }
}
