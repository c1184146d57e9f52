/*
 * Exercises YqSdkMgr's pay, product-query and role-submission calls on a started game, with
 * product id "gem" registered on both the SDK server and the GoogleIap test store under one SKU.
 * Pay is split into steps: startPay spaces calls two seconds apart and calls sdkVip, returning the
 * script count before it, and payReturn parses the next sdkVipReturn argument. The web-pay test
 * works between those steps, through the pay-choice dialog and the web pay page it starts for a
 * result. nextCall, which reads Cocos2dxJavascriptJavaBridge's evaluated scripts, is shared with
 * AdFeatureJobsTest.
 */
package org.cocos2dx.javascript.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrelia.common.other.BaseJsObj;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.activity.ActionWebActivity;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.iap.R;
import com.cyrelia.iap.google.GoogleIap;

import org.cocos2dx.javascript.GameActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/** Pay, the product query and role data, as the game's JS calls them on the started game. */
@RunWith(AppRunner.class)
public class PayJobsTest {

    /**
     * The store SKU behind the game's product id "gem"; the server maps one to the other and the
     * product query answers with it.
     */
    private static final String GEM_SKU = "com.tg.wmzb.tw.gem";

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    /**
     * Static so it outlives each test instance: the elapsed time of the last sdkVip call, used by
     * startPay to space calls.
     */
    private static long sLastPayClock;
    private GameActivity game;

    @Before
    public void startGame() throws Exception {
        // The same product on both sides: the server maps id gem to the SKU at 120 JPY, and the
        // store sells that SKU as "Gems" at the same price.
        rule.server().pay.addProduct("gem", GEM_SKU, "120", "JPY");
        GoogleIap.addProduct(GEM_SKU, "Gems", "120", "JPY");
        game = Game.start().get();
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("sq_app_flag", Context.MODE_PRIVATE);
        MainLooper.idleUntil(() -> flags.getBoolean("active_succ", false));
        // Set after activation, so a guest user pays and sends role data.
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("2001", "alice-token"));
    }

    /** The arguments of the JS function's next call after the first {@code from} scripts. */
    static JSONArray nextCall(String fn, int from) throws Exception {
        // A one-element array, because the lambda below cannot assign a captured local.
        String[] call = new String[1];
        MainLooper.idleUntil(() -> {
            List<String> js = Cocos2dxJavascriptJavaBridge.getEvaluated();
            // Scans from the snapshot and stops at the first script starting with the function
            // name and "("; a non-match leaves the slot null so the scan goes on.
            for (int i = from; i < js.size() && call[0] == null; i++) {
                call[0] = js.get(i).startsWith(fn + "(") ? js.get(i) : null;
            }
            return call[0] != null;
        });
        // Strips "fn(" and the final character and wraps the rest in brackets:
        // sdkVipReturn("{...}") becomes ["{...}"], a JSON array of the call's arguments.
        return new JSONArray("[" + call[0].substring(fn.length() + 1, call[0].length() - 1) + "]");
    }

    private static JSONObject pay(String productId) throws Exception {
        return payReturn(startPay(productId));
    }

    /** What sdkVipReturn gets next after the first {@code from} scripts. */
    private static JSONObject payReturn(int from) throws Exception {
        // The first argument is the pay result as a JSON string, so it is parsed a second time.
        return new JSONObject(nextCall("sdkVipReturn", from).getString(0));
    }

    /** Calls sdkVip; the count of JS calls before it. */
    private static int startPay(String productId) {
        // a player's tap comes 2 s after the last one (pay ignores calls within 2 s of the last;
        // the platform keeps its last one from test to test, while the clock starts again)
        ShadowLooper.idleMainLooper(Math.max(2000, sLastPayClock + 2000 - SystemClock.elapsedRealtime()), TimeUnit.MILLISECONDS);
        // Recorded after the advance, so the next call waits from this one: last call at 5000 ms
        // and a restarted clock at 3000 ms give max(2000, 4000) = 4000 ms.
        sLastPayClock = SystemClock.elapsedRealtime();
        int from = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        // cp-1 is the game's own order id; the server keeps it as the order's doid, which the
        // checks below look up.
        YqSdkMgr.sdkVip("{\"orderId\":\"cp-1\",\"productId\":\"" + productId + "\",\"money\":120}");
        return from;
    }

    private static JSONArray queryProducts(String request) throws Exception {
        int from = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        // The answer arrives through queryProductsReturn, whose first argument is the product list
        // as a JSON string.
        YqSdkMgr.queryProducts(request, "cb");
        return new JSONArray(nextCall("queryProductsReturn", from).getString(0));
    }

    @Test
    public void theUnpaidStoreCancelsAndAPaidOneShipsTheOrder() throws Exception {
        // Until payNext, the test store does not pay and the result's state is "1000"; after it
        // the state is "0" and the server's order for cp-1 is shipped.
        assertEquals("1000", pay("gem").getString("state"));
        GoogleIap.payNext();
        assertEquals("0", pay("gem").getString("state"));
        assertTrue(rule.server().pay.orders.values().stream().anyMatch(o -> o.shipped && o.doid.equals("cp-1")));
    }

    @Test
    public void theOrdersPaySwitchesOfferWebPayThatItsPageConfirmsOrCancels() throws Exception {
        // The toggle switch makes the pay-choice dialog show; choosing web and closing the web
        // page answers "1000".
        rule.server().pay.ps.put("toggle", true);
        int from = startPay("gem");
        choosePayWay(R.id.pay_choose_web);
        endWebPayPage(false);
        assertEquals("1000", payReturn(from).getString("state"));
        EventReporter.getInstance().flush();
        // The reports must include pay_cancel with pay_method Web, pay_choose_show, and pay_choose
        // with choose "inline" for the web option.
        MainLooper.idleUntil(() -> event("pay_cancel") != null && "Web".equals(event("pay_cancel").get("pay_method")));
        assertNotNull(event("pay_choose_show"));
        assertEquals("inline", event("pay_choose").get("choose"));

        // the window closed: a cancel
        from = startPay("gem");
        // Closing the choice window is also a cancel, and the latest pay_choose then carries no
        // choose key.
        choosePayWay(R.id.iv_close);
        assertEquals("1000", payReturn(from).getString("state"));
        EventReporter.getInstance().flush();
        MainLooper.idleUntil(() -> !event("pay_choose").containsKey("choose"));

        // web pay only: the page at once, no window; the page confirms a paid order
        rule.server().pay.ps.put("gp_disable", true);
        // With gp_disable also set, the web page starts at once without the choice fragment, and
        // confirming it answers state "0".
        from = startPay("gem");
        endWebPayPage(true);
        assertNull(game.getFragmentManager().findFragmentByTag("PayChooseDialog"));
        assertEquals("0", payReturn(from).getString("state"));
    }

    private void choosePayWay(int option) throws Exception {
        // Waits for the dialog fragment, taps the option by view id, then runs the click's posted
        // work.
        MainLooper.idleUntil(() -> game.getFragmentManager().findFragmentByTag("PayChooseDialog") != null);
        game.getFragmentManager().findFragmentByTag("PayChooseDialog").getView().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The web pay page of the latest order, which shows the order and confirms it paid or closes. */
    private void endWebPayPage(boolean paid) throws Exception {
        // peek waits without consuming the started page; the next line consumes it.
        MainLooper.idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        HttpUrl url = HttpUrl.parse(started.intent.getStringExtra("url"));
        assertEquals("gem", url.queryParameter("product_id"));
        // The page's url extra names the product and the server order's moid, whose stored doid is
        // the game's cp-1.
        assertEquals("cp-1", rule.server().pay.orders.get(url.queryParameter("moid")).doid);
        // Builds the page from the started intent; confirm or close on its Tools interface sets
        // the page's result code and finishes it.
        Activity page = Robolectric.buildActivity(ActionWebActivity.class, started.intent).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        BaseJsObj tools = (BaseJsObj) shadowOf(view).getJavascriptInterface("Tools");
        if (paid) {
            tools.confirm();
        } else {
            tools.close();
        }
        // The page's result code goes back into the game's onActivityResult, which is what ends
        // the pay flow.
        shadowOf(game).receiveResult(started.intent, shadowOf(page).getResultCode(), null);
    }

    /** The params of the latest event of that name the SDK server got. */
    private Map<?, ?> event(String name) {
        Map<?, ?> params = null;
        for (Map<String, Object> e : rule.server().report.events) {
            // Each match replaces the kept params, so the last one wins; null when no event has
            // that name.
            params = name.equals(e.get("event")) ? (Map<?, ?>) e.get("params") : params;
        }
        return params;
    }

    @Test
    public void productQueryAnswersTheStoresProductsForTheGamesIds() throws Exception {
        // The unknown id is dropped: one product, with its SKU and priceStr built as currency then
        // amount, "JPY 120".
        JSONArray products = queryProducts("{\"type\":1,\"products\":[\"gem\",\"unknown\"]}");
        assertEquals(1, products.length());
        assertEquals(GEM_SKU, products.getJSONObject(0).getString("sku"));
        assertEquals("JPY 120", products.getJSONObject(0).getString("priceStr"));

        // An empty id list answers an empty array.
        assertEquals(0, queryProducts("{\"type\":1,\"products\":[]}").length());
    }

    @Test
    public void roleDataReachesTheSdkServer() throws Exception {
        // The role's JSON up to roleLevel; each call appends its level and type: level 1 with type
        // 0, then level 2 with type 1.
        String role = "\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":";
        Map<String, Map<String, String>> roles = rule.server().platform.roles;
        // each request has its own thread: the level-up is sent once the creation has arrived
        YqSdkMgr.submitExtraData("{" + role + "1,\"type\":0}");
        // The server keys roles as user, server and role ids joined by slashes.
        MainLooper.idleUntil(() -> roles.containsKey("2001/s1/r9"));
        YqSdkMgr.submitExtraData("{" + role + "2,\"type\":1}");
        // Actions join in arrival order, so this wants "create,level_up"; drlevel holds the latest
        // level, 2.
        MainLooper.idleUntil(() -> roles.containsKey("2001/s1/r9") && roles.get("2001/s1/r9").get("actions").equals("create,level_up"));
        assertEquals("2", roles.get("2001/s1/r9").get("drlevel"));
    }
}
