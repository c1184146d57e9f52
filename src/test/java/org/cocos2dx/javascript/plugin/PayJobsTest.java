package org.cocos2dx.javascript.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.iap.google.GoogleIap;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/** Pay, the product query and role data, as the game's JS calls them on the started game. */
@RunWith(AppRunner.class)
public class PayJobsTest {

    private static final String GEM_SKU = "com.tg.wmzb.tw.gem";

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    @Before
    public void startGame() throws Exception {
        rule.server().pay.addProduct("gem", GEM_SKU, "Gems", "120", "JPY");
        GoogleIap.addProduct(GEM_SKU, "Gems", "120", "JPY");
        Game.start();
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("sq_app_flag", 0);
        MainLooper.idleUntil(() -> flags.getBoolean("active_succ", false));
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("2001", "alice-token"));
    }

    /** The arguments of the JS function's next call after the first {@code from} scripts. */
    static JSONArray nextCall(String fn, int from) throws Exception {
        String[] call = new String[1];
        MainLooper.idleUntil(() -> {
            List<String> js = Cocos2dxJavascriptJavaBridge.getEvaluated();
            for (int i = from; i < js.size() && call[0] == null; i++) {
                call[0] = js.get(i).startsWith(fn + "(") ? js.get(i) : null;
            }
            return call[0] != null;
        });
        return new JSONArray("[" + call[0].substring(fn.length() + 1, call[0].length() - 1) + "]");
    }

    private static JSONObject pay(String productId) throws Exception {
        // a player's tap comes later than the game's start (pay ignores calls within 2 s of the last)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int from = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        YqSdkMgr.sdkVip("{\"orderId\":\"cp-1\",\"productId\":\"" + productId + "\",\"money\":120}");
        return new JSONObject(nextCall("sdkVipReturn", from).getString(0));
    }

    private static JSONArray queryProducts(String request) throws Exception {
        int from = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        YqSdkMgr.queryProducts(request, "cb");
        return new JSONArray(nextCall("queryProductsReturn", from).getString(0));
    }

    @Test
    public void theUnpaidStoreCancelsAndAPaidOneShipsTheOrder() throws Exception {
        assertEquals("1000", pay("gem").getString("state"));
        GoogleIap.payNext();
        assertEquals("0", pay("gem").getString("state"));
        assertTrue(rule.server().pay.orders.values().stream().anyMatch(o -> o.shipped && o.doid.equals("cp-1")));
    }

    @Test
    public void productQueryAnswersTheStoresProductsForTheGamesIds() throws Exception {
        JSONArray products = queryProducts("{\"type\":1,\"products\":[\"gem\",\"unknown\"]}");
        assertEquals(1, products.length());
        assertEquals(GEM_SKU, products.getJSONObject(0).getString("sku"));
        assertEquals("JPY 120", products.getJSONObject(0).getString("priceStr"));

        assertEquals(0, queryProducts("{\"type\":1,\"products\":[]}").length());
    }

    @Test
    public void roleDataReachesTheSdkServer() throws Exception {
        String role = "\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":";
        YqSdkMgr.submitExtraData("{" + role + "1,\"type\":0}");
        YqSdkMgr.submitExtraData("{" + role + "2,\"type\":1}");
        Map<String, Map<String, String>> roles = rule.server().platform.roles;
        MainLooper.idleUntil(() -> roles.containsKey("2001/s1/r9") && roles.get("2001/s1/r9").get("actions").equals("create,level_up"));
        assertEquals("2", roles.get("2001/s1/r9").get("drlevel"));
    }
}
