/*
 * Checks YqSdkMgr's rewarded-ad, age-rating and support-query calls on a started game with a guest
 * user logged in. Setup waits for the active_succ flag in the sq_app_flag preferences, then sets
 * the user. The result helper snapshots the bridge's evaluated-script count, runs a call and
 * decodes the arguments of the next OnSdkResultReturn through PayJobsTest.nextCall, so a result
 * from an earlier call is never picked up.
 */
package org.cocos2dx.javascript.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrelia.common.ui.dialog.FullWebViewDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/** Rewarded ads, the age-rating features and the bridge's local answers, on the started game. */
@RunWith(AppRunner.class)
public class AdFeatureJobsTest {

    /**
     * Runs the SDK server per test; platform.rewards records each reward the app reports, with the
     * user id.
     */
    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    @Before
    public void startGame() throws Exception {
        Game.start();
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("sq_app_flag", Context.MODE_PRIVATE);
        // Waits for the activation flag the app stores in its preferences, then sets a guest user
        // directly, skipping the login UI.
        MainLooper.idleUntil(() -> flags.getBoolean("active_succ", false));
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("2001", "alice-token"));
    }

    /** The default callback's next result: its code, then its JSON. */
    private static JSONArray result(Runnable call) throws Exception {
        // Taken before the call so only scripts evaluated from now on are searched.
        int from = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        call.run();
        return PayJobsTest.nextCall("OnSdkResultReturn", from);
    }

    @Test
    public void aRewardedAdAnswers63AndIsRewardedElse73Or57() throws Exception {
        // With the default outcome the ad answers code 63 and the server records one reward for
        // user 2001.
        assertEquals("63", result(YqSdkMgr::showAd).getString(0));
        MainLooper.idleUntil(() -> rule.server().platform.rewards.size() == 1);
        assertEquals("2001", rule.server().platform.rewards.get(0).get("uid"));

        // setNextOutcome steers the next ad: NO_REWARD answers 73 and SHOW_FAIL answers 57, and
        // neither adds a reward, so the count stays 1.
        RewardedAd.setNextOutcome(RewardedAd.Outcome.NO_REWARD);
        assertEquals("73", result(YqSdkMgr::showAd).getString(0));
        RewardedAd.setNextOutcome(RewardedAd.Outcome.SHOW_FAIL);
        assertEquals("57", result(YqSdkMgr::showAd).getString(0));
        assertEquals(1, rule.server().platform.rewards.size());
    }

    @Test
    public void ageRatingFeatures() throws Exception {
        JSONArray icon = result(YqSdkMgr::showAgeIcon);
        assertEquals("1", icon.getString(0));
        // The icon answer is code "1" with JSON whose icon_url is the server's /web/age-icon page
        // with gid 1001.
        assertEquals(rule.server().url() + "/web/age-icon?gid=1001", new JSONObject(icon.getString(1)).getString("icon_url"));

        YqSdkMgr.showAgeAppropriate();
        // Called without a result request, the page opens and is closed here; no result is read.
        closeAgePage();

        JSONArray page = result(() -> {
            // With isResult true, performFeature answers with JSON naming the method; the page is
            // closed inside the call, before nextCall starts waiting.
            YqSdkMgr.performFeature("{\"isResult\":true,\"method\":\"showAgeAppropriate\"}");
            closeAgePage();
        });
        assertEquals("{\"method\":\"showAgeAppropriate\"}", page.getString(1));

        // a feature the SDK lacks: a failure when the game asked for the result
        assertEquals("2", result(() -> YqSdkMgr.performFeature("{\"isResult\":true,\"method\":\"noSuchFeature\"}")).getString(0));

        // no method: nothing shows, nothing reaches the game
        int from = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        // Without a method key nothing shows and no script is evaluated, so the count after idling
        // equals the snapshot.
        YqSdkMgr.performFeature("{\"isResult\":true}");
        ShadowLooper.idleMainLooper();
        assertEquals(from, Cocos2dxJavascriptJavaBridge.getEvaluated().size());
    }

    private void closeAgePage() {
        ShadowLooper.idleMainLooper();
        // The latest dialog must be the age page's FullWebViewDialog, which loads
        // /web/age-appropriate with gid 1001 and closes on back.
        FullWebViewDialog dialog = (FullWebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(rule.server().url() + "/web/age-appropriate?gid=1001"));
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void localAnswers() {
        // Both answers come back at once, with no server call: 1 for a method the SDK has, 0 for
        // one it lacks.
        assertEquals(1, YqSdkMgr.isSupportMethod("showAd"));
        assertEquals(0, YqSdkMgr.isSupportMethod("loadVideo"));
        assertTrue(YqSdkMgr.checkIsSupportSDK());

        YqSdkMgr.destroy();
        // After destroy, checkIsSupportSDK turns false.
        assertFalse(YqSdkMgr.checkIsSupportSDK());
    }
}
