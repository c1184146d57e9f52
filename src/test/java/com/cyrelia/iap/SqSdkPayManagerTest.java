/*
 * Tests SqSdkPayManager's pay and checkOrder flows against the test server's pay API and
 * GoogleIap's test catalog. Setup lists the products "gem" and "pack" on both sides at matching
 * JPY prices, logs in ALICE and inits the manager. Each flow's callback writes mResult as
 * "success", "cancel", "empty" or "failed <code>", and the tests wait on the main looper for it. A
 * zero price is refused at once. A price mismatch between store and server leaves the purchase
 * unconsumed and the order unshipped until checkOrder runs as the buying account. The age check
 * opens ConfigAgeDialog, and a minor's monthly cap blocks further purchases.
 */
package com.cyrelia.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrelia.common.ui.dialog.ConfigAgeDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.google.GoogleIap;
import com.cyrelia.plugin.core.PluginContentProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import sdkserver.PayApi;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class SqSdkPayManagerTest {

    /**
     * Store SKU matched to the server product "gem"; the price-mismatch test re-lists it on both
     * sides.
     */
    private static final String GEM_SKU = "com.tg.wmzb.tw.gem";
    /**
     * Two accounts, so the test can show that a pending purchase is replenished only for the
     * account that bought it.
     */
    private static final UserInfo ALICE = new UserInfo.GuestUserInfo("2001", "alice-token");
    private static final UserInfo BOB = new UserInfo.GuestUserInfo("2002", "bob-token");

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity mActivity;
    private String mResult;

    @Before
    public void setUp() {
        // the host installs the manifest's providers; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PluginContentProvider.class);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        rule.server().pay.addProduct("gem", GEM_SKU, "120", "JPY");
        rule.server().pay.addProduct("pack", "com.tg.wmzb.tw.pack", "5000", "JPY");
        // Store-side catalog entries at the same prices as the server's, so a purchase is verified
        // by default.
        GoogleIap.addProduct(GEM_SKU, "Gems", "120", "JPY");
        GoogleIap.addProduct("com.tg.wmzb.tw.pack", "Pack", "5000", "JPY");
        UserInfoManager.getInstance().setLoginUser(ALICE);
        // init runs after the login user is set.
        SqSdkPayManager.getInstance().init();
    }

    /**
     * Starts a pay without waiting: used directly where the result is synchronous or a dialog must
     * be handled mid-flow.
     */
    private void startPay(String productId, float money) {
        mResult = null;
        // The price passed in is the amount the manager checks; the CP order id is always "cp-1".
        PayInfoModel payInfo = new PayInfoModel().setOrderId("cp-1").setProductId(productId).setMoney(money);
        SqSdkPayManager.getInstance().pay(mActivity, new IapContext("pay"), payInfo, new IPayWay.PayCallback() {
            @Override
            public void onSuccess(IapContext iapCtx) {
                mResult = "success";
            }

            @Override
            public void onCancel(IapContext iapCtx) {
                mResult = "cancel";
            }

            @Override
            public void onFailed(IapContext iapCtx, SqPayError error) {
                mResult = "failed " + error.code;
            }
        });
    }

    private String pay(String productId, float money) throws InterruptedException {
        startPay(productId, money);
        MainLooper.idleUntil(() -> mResult != null);
        return mResult;
    }

    /**
     * The login user is switched before checkOrder because pending purchases are replenished per
     * account.
     */
    private String checkOrderAs(UserInfo user) throws InterruptedException {
        UserInfoManager.getInstance().setLoginUser(user);
        mResult = null;
        SqSdkPayManager.getInstance().checkOrder(mActivity, new IPayWay.CheckOrderCallback() {
            @Override
            public void onSuccess(IapContext iapCtx) {
                mResult = "success";
            }

            @Override
            public void onEmpty(IapContext iapCtx) {
                mResult = "empty";
            }

            @Override
            public void onFailed(IapContext iapCtx, SqPayError error) {
                mResult = "failed " + error.code;
            }
        });
        MainLooper.idleUntil(() -> mResult != null);
        return mResult;
    }

    /**
     * Lists purchases the store still holds unconsumed; the list is read as soon as queryPurchases
     * returns, and a query failure fails the test.
     */
    private static List<Iap.Purchase> storePurchases() {
        List<Iap.Purchase> purchases = new ArrayList<>();
        new GoogleIap().queryPurchases(new Iap.QueryPurchasesCallback() {
            @Override
            public void onSuccess(String tag, List<Iap.Purchase> list) {
                purchases.addAll(list);
            }

            @Override
            public void onFail(String tag, int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        return purchases;
    }

    /**
     * Asserts that the server holds exactly one order and returns it.
     */
    private PayApi.Order onlyOrder() {
        assertEquals(1, rule.server().pay.orders.size());
        return rule.server().pay.orders.values().iterator().next();
    }

    @Test
    public void aZeroPriceFailsBeforeAnyRequest() {
        // A price of 0 is refused synchronously with ERROR_SDK_PRICE: no wait is needed and no
        // order is created.
        startPay("gem", 0);
        assertEquals("failed " + SqPayError.ERROR_SDK_PRICE, mResult);
        assertTrue(rule.server().pay.orders.isEmpty());
    }

    @Test
    public void aRefusedPurchaseStaysUnconsumedUntilReplenishedForItsOwnAccount() throws Exception {
        // The store now charges 150 while the server still expects 120; payNext is called before
        // each pay that should reach the store.
        GoogleIap.addProduct(GEM_SKU, "Gems", "150", "JPY");
        GoogleIap.payNext();
        // Server verification rejects the mismatch, so pay fails with ERROR_HTTP_VERIFY, the
        // purchase stays in the store and the order is not shipped.
        assertEquals("failed " + SqPayError.ERROR_HTTP_VERIFY, pay("gem", 120));
        assertEquals(1, storePurchases().size());
        assertFalse(onlyOrder().shipped);

        // the server's price is brought in line with the store's; the purchase is replenished at
        // its own account's login only
        rule.server().pay.addProduct("gem", GEM_SKU, "150", "JPY");
        // As BOB there is nothing to replenish and the purchase stays in the store.
        assertEquals("empty", checkOrderAs(BOB));
        assertEquals(1, storePurchases().size());
        // As ALICE the purchase is verified at 150, consumed from the store and its order shipped.
        assertEquals("success", checkOrderAs(ALICE));
        assertTrue(storePurchases().isEmpty());
        assertTrue(onlyOrder().shipped);
    }

    @Test
    public void minorsAreAskedTheirBirthDateAndStoppedAtTheMonthsCap() throws Exception {
        // With the age check on, pay must first ask for a birth date before any order is made.
        rule.server().pay.ageCheck = true;
        startPay("gem", 120);
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfigAgeDialog);
        ConfigAgeDialog dialog = (ConfigAgeDialog) ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        HttpUrl url = HttpUrl.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/web/age/birth", url.encodedPath());
        assertEquals("gem", url.queryParameter("product_id"));
        // Closing the page ends the pay with ERROR_SDK_CONFIG_AGE and no order on the server.
        dialog.close();
        assertEquals("failed " + SqPayError.ERROR_SDK_CONFIG_AGE, mResult);
        assertTrue(rule.server().pay.orders.isEmpty());

        // a 15-year-old who has spent the month's 5000 cannot pay more
        rule.server().pay.ages.put(ALICE.uid, 15);
        // The age check is turned off for this purchase so the 5000 pack can be bought and counted
        // as the month's spending.
        rule.server().pay.ageCheck = false;
        GoogleIap.payNext();
        assertEquals("success", pay("pack", 5000));
        rule.server().pay.ageCheck = true;
        // With the check back on, 120 more over the 5000 already spent is refused with
        // ERROR_SDK_RECHARGE_LIMIT, and only the pack's order exists.
        assertEquals("failed " + SqPayError.ERROR_SDK_RECHARGE_LIMIT, pay("gem", 120));
        assertEquals(1, rule.server().pay.orders.size());
    }
}
