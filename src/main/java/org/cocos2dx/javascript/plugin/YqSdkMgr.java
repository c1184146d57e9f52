/*
 * Static bridge between the game's script layer and the YqPlatform SDK, where most methods log and
 * forward one call. initCallback routes SDK results back to named script functions through
 * ActivityMgr.runGL. Two static flags decide when the script boot runs. If startGame comes first,
 * sdkInitFinished then returns "true". If sdkInitFinished comes first, it returns "false" and the
 * later startGame runs window.boot(). adChannelDataModel keeps the latest code-106 result for
 * getAdChannelData.
 */
package org.cocos2dx.javascript.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.selvinex.sdk.YqPlatform;
import com.selvinex.sdk.YqSDK;
import com.selvinex.sdk.base.ISDKCallback;
import com.selvinex.sdk.model.ReturnData;
import com.selvinex.sdk.utils.YqLog;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.ActivityMgr;
import org.cocos2dx.javascript.bugly.BuglyExt;
import org.cocos2dx.javascript.entity.AdChannelDataModel;
import org.json.JSONArray;
import org.json.JSONObject;

public class YqSdkMgr {

    /**
     * Null until the default callback receives code 106; each later 106 result replaces it.
     */
    public static AdChannelDataModel adChannelDataModel;

    public static void doInit(Activity activity, ISDKCallback callback) {
        YqLog.d("YqSdkMgr.java -> doInit");
        YqSDK.getInstance().setContext(activity);

        // When the SDK is unsupported, or the check throws, success is reported at once with an
        // empty message, skipping listener setup and platform init so the game can still start.
        if (!checkIsSupportSDK()) {
            callback.onResult(ReturnData.SUCCESS, "");
            return;
        }

        // Handlers are registered before init runs, so the listener already has them when init
        // begins.
        initCallback();

        YqPlatform.getInstance().init(activity, callback);
    }

    private static void initCallback() {
        // Forwards the code as a string plus the message; code 106 is also cached as ad channel
        // data.
        YqPlatform.getInstance().listener().setDefaultCallback((code, msg) -> {
            ActivityMgr.runGL("OnSdkResultReturn", String.valueOf(code), msg);
            // 106: 广告渠道数据返回
            if (code == 106) {
                adChannelDataModel = new AdChannelDataModel(code, msg);
            }
        });

        // Only the message reaches the script for login, pay and product queries, and logout
        // passes no arguments, so result codes are dropped there.
        YqPlatform.getInstance().listener().setLoginCallback((code, msg) -> {
            ActivityMgr.runGL("loginReturn", msg);
        });

        YqPlatform.getInstance().listener().setLogoutCallback((code, msg) -> {
            ActivityMgr.runGL("logoutReturn");
        });

        YqPlatform.getInstance().listener().setPayResultCallback((code, msg) -> {
            ActivityMgr.runGL("sdkVipReturn", msg);
        });

        // Shares OnSdkResultReturn with the default callback, so the script side tells the two
        // apart only by code.
        YqPlatform.getInstance().listener().setSwitchAccountCallback((code, msg) -> {
            ActivityMgr.runGL("OnSdkResultReturn", String.valueOf(code), msg);
        });

        YqPlatform.getInstance().listener().setQueryProductsCallback((code, msg) -> {
            ActivityMgr.runGL("queryProductsReturn", msg);
        });

        // Real-name results are only logged and never forwarded to the script.
        YqPlatform.getInstance().listener().setRealNameResultCallback((code, msg) -> {
            YqLog.d(msg);
        });
    }

    public static void switchAccount() {
        YqLog.d("YqSdkMgr.java -> switchAccount");
        try {
            YqPlatform.getInstance().switchLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAgreement() {
        YqLog.d("YqSdkMgr.java -> openAgreement");
        YqPlatform.getInstance().openAgreement();
    }

    public static void openRegister() {
        YqLog.d("YqSdkMgr.java -> openRegister");
        YqPlatform.getInstance().openRegister();
    }

    /**
     * Any Throwable from the SDK check leaves isSupport false, so a failing SDK counts as
     * unsupported.
     */
    public static boolean checkIsSupportSDK() {
        YqLog.d("YqSdkMgr.java -> checkIsSupportSDK");
        boolean isSupport = false;
        try {
            isSupport = YqPlatform.getInstance().checkIsSupportSDK();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isSupport;
    }

    /**
     * Like switchAccount and sdkVip, login swallows SDK failures, while the plain forwarding
     * methods let exceptions reach the caller.
     */
    public static void login() {
        YqLog.d("YqSdkMgr.java -> login -> ");
        try {
            YqPlatform.getInstance().login();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void faq() {
        YqLog.d("YqSdkMgr.java -> faq");
        YqPlatform.getInstance().faq();
    }

    public static void openLink(String link) {
        YqLog.d("YqSdkMgr.java -> openLink -> " + link);
        YqPlatform.getInstance().openLink(link);
    }

    public static void quitGame() {
        YqLog.d("YqSdkMgr.java -> quitGame");
        YqPlatform.getInstance().exit();
    }

    public static void sdkVip(String productInfo) {
        YqLog.d("YqSdkMgr.java -> sdkVip");
        try {
            YqPlatform.getInstance().pay(productInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void submitExtraData(String subData) {
        YqLog.d("YqSdkMgr.java -> submitExtraData");
        YqPlatform.getInstance().submitExtraData(subData);
    }

    public static void realName() {
        YqLog.d("YqSdkMgr.java -> realName");
        YqPlatform.getInstance().realNameRegister();
    }

    public static void queryAntiAddiction() {
        YqLog.d("YqSdkMgr.java -> queryAntiAddiction");
        YqPlatform.getInstance().queryAntiAddiction();
    }

    public static void showBBS() {
        YqLog.d("YqSdkMgr.java -> showBBS");
        YqPlatform.getInstance().showBbs();
    }

    public static void showGift() {
        YqLog.d("YqSdkMgr.java -> showGift");
        YqPlatform.getInstance().showGift();
    }

    public static void bindPhone() {
        YqLog.d("YqSdkMgr.java -> bindPhone");
        YqPlatform.getInstance().bindPhone();
    }

    public static void share(String shareInfo) {
        YqLog.d("YqSdkMgr.java -> shar");
        YqPlatform.getInstance().share(shareInfo);
    }

    public static void destroy() {
        YqLog.d("YqSdkMgr.java -> destroy");
        YqPlatform.getInstance().destroy();
    }

    /**
     * Uses the flagged overload with true and a fixed feature name, while showAgeAppropriate uses
     * the single-argument form.
     */
    public static void showAgeIcon() {
        YqPlatform.getInstance()
                .performFeature(true, "age_appropriate_icon");
    }

    public static void showAgeAppropriate() {
        YqPlatform.getInstance()
                .performFeature("showAgeAppropriate");
    }

    public static void setLanguage(String language) {
        YqPlatform.getInstance().setLanguage(language);
    }

    public static void channelInfo() {
        YqPlatform.getInstance()
                .channelInfo();
    }

    /**
     * Expects JSON with "method", optional "data" and optional "isResult"; for example
     * {"method":"x"} calls performFeature(false, "x", null). An empty or missing method returns
     * without calling the SDK, and malformed JSON is printed and ignored.
     */
    public static void performFeature(String subData) {
        JSONObject jSubData;
        try {
            YqLog.d(subData);
            jSubData = new JSONObject(subData);

            String method = jSubData.optString("method", "");

            if (TextUtils.isEmpty(method)) {
                return;
            }

            String data = jSubData.optString("data", null);
            YqLog.d(data);
            YqPlatform.getInstance()
                    .performFeature(
                            jSubData.optBoolean("isResult", false),
                            method, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAccountCenter() {
        YqPlatform.getInstance().ShowUserCenter();
    }

    public static void validateIntegration() {
        YqPlatform.getInstance().validateIntegration();
    }

    public static void showAd() {
        YqPlatform.getInstance().showAd();
    }

    public static void setAdUserId(String userId) {
        YqPlatform.getInstance().setAdUserId(userId);
    }

    public static void setDynamicUserId(String userId) {
        YqPlatform.getInstance().setDynamicUserId(userId);
    }

    public static void isVideoAvailable() {
        YqPlatform.getInstance().isVideoAvailable();
    }

    public static void initAd() {
        YqPlatform.getInstance().initAd();
    }

    public static void loadVideo() {
        YqPlatform.getInstance().loadVideo();
    }

    /**
     * Shared by startGame, sdkInitFinished and setInitFinished to run the boot step once,
     * whichever side finishes first.
     */
    private static boolean isInitFinished = false;
    private static boolean isRunCocosMainJsFile = false;

    /**
     * Only the first call acts, and it boots the script only if sdkInitFinished has already been
     * called.
     */
    public static void startGame() {
        if (isInitFinished) {
            return;
        }
        isInitFinished = true;
        try {
            if (isRunCocosMainJsFile) {
                ActivityMgr.runOnGLThread("window.boot()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the script side as ready and returns the current init state as "true" or "false".
     */
    public static String sdkInitFinished() {
        YqLog.d("YqSdkMgr.java -> sdkInitFinished");
        isRunCocosMainJsFile = true;
        return String.valueOf(isInitFinished);
    }

    /**
     * Input like {"type":"2","products":["a","b"]} gives type 2 and the list [a, b]. A missing
     * "products" array returns without querying. A parse exception is posted and the query still
     * runs with what was set so far, such as type -1 and a null list.
     */
    public static void queryProducts(String jsonStr, String callback) {
        Log.e("===", "queryProducts:callback: " + callback);
        Log.e("===", "queryProducts:jsonStr: " + jsonStr);

        int type = -1;
        List<String> products = null;

        try {
            JSONObject jo = new JSONObject(jsonStr);
            // Integer.parseInt throws on a missing or non-numeric "type", which lands in the catch
            // below with type still -1.
            type = Integer.parseInt(jo.optString("type"));
            JSONArray ja = jo.optJSONArray("products");

            if (ja == null) {
                return;
            }

            products = new ArrayList<>();

            for (int i = 0; i < ja.length(); i++) {
                products.add(ja.optString(i, ""));
            }
        } catch (Exception e) {
            BuglyExt.postException(e);
            e.printStackTrace();
        }
        YqPlatform.getInstance().queryProducts(type, products, callback);
    }

    /**
     * Returned as 1 or 0 rather than a boolean for the script bridge.
     */
    public static int isSupportMethod(String method) {
        return YqPlatform.getInstance().isSupportMethod(method) ? 1 : 0;
    }


    public static String getAdPlatform() {
        YqLog.i("YqSdkMgr  getAdPlatform");
        return YqPlatform.getInstance().getAdPlatform();
    }

    public static void showV2Ad(String adInfo) {
        YqPlatform.getInstance().showV2Ad(adInfo);
    }

    public static void initV2Ad(String adInfo) {
        YqPlatform.getInstance().initV2Ad(adInfo);
    }

    /**
     * Fixed comma-joined list of 20 bridge method names in insertion order, starting
     * "switchAccount,openAgreement,checkIsSupportSDK"; it is not derived from isSupportMethod.
     */
    public static String supportMethod() {
        List<String> methodList = new ArrayList<>();
        methodList.add("switchAccount");
        methodList.add("openAgreement");
        methodList.add("checkIsSupportSDK");
        methodList.add("login");
        methodList.add("faq");
        methodList.add("openLink");
        methodList.add("quitGame");
        methodList.add("sdkVip");
        methodList.add("submitExtraData");
        methodList.add("realName");
        methodList.add("showBBS");
        methodList.add("showGift");
        methodList.add("share");
        methodList.add("showAgeIcon");
        methodList.add("showAgeAppropriate");
        methodList.add("performFeature");
        methodList.add("queryProducts");
        methodList.add("channelInfo");

        methodList.add("setPersonalizedAd");
        methodList.add("getAdChannelData");
        return TextUtils.join(",", methodList);
    }

    /**
     * Writing false lets a later startGame act again, and writing true stops it from booting.
     */
    public static void setInitFinished(boolean initFinished) {
        isInitFinished = initFinished;
    }

    public static void setPersonalizedAd(boolean enable) {
        YqPlatform.getInstance().setPersonalizedAd(enable);
    }

    /**
     * Returns an empty string until a code-106 result has been cached.
     */
    public static String getAdChannelData() {
        return adChannelDataModel != null ? adChannelDataModel.toString() : "";
    }
}
