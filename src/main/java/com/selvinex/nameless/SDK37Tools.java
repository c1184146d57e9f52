package com.selvinex.nameless;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.platform37.ExitCallback;
import com.cyrelia.platform37.PerformFeature;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.SqSimpleCallback;
import com.cyrelia.platform37.pay.SqProductDetail;
import com.cyrelia.platform37.user.SqUserInfo;
import com.google.gson.Gson;
import com.selvinex.mylibrary.AdVideoMgr;
import com.selvinex.sdk.YqSDK;
import com.selvinex.sdk.impl.MyResultListener;
import com.selvinex.sdk.model.ReturnData;
import com.selvinex.sdk.utils.SDKTools;
import com.selvinex.sdk.utils.YqLog;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game's side of the platform SDK (Platform): each call of the plugins goes to its Platform
 * counterpart, and the platform's results (requestCode, 0 ok / 1 fail / 1000 cancel) go to the
 * game's callbacks as ReturnData codes with JSON text.
 */
public class SDK37Tools {

    private static final String TAG = "SDK37Tools: ";

    private static SDK37Tools instance;

    private Activity mActivity;
    private AdVideoMgr mAdVideoMgr;

    private SDK37Tools() {
    }

    public static SDK37Tools getInstance() {
        if (instance == null) {
            instance = new SDK37Tools();
        }
        return instance;
    }

    private final SqResultListener mListener = (requestCode, resultCode, data) -> {
        MyResultListener listener = YqSDK.getInstance().getMyResultListener();
        int code = ReturnData.of(resultCode);
        switch (requestCode) {
            case 0:
                listener.onInitResult(code, json(requestCode, resultCode, data));
                break;
            case 1:
                listener.onLoginResult(code, userOr(requestCode, resultCode, data));
                break;
            case 2:
                listener.onPayResult(code, json(requestCode, resultCode, data));
                break;
            case 3:
                listener.onSwitchAccountResult(code, userOr(requestCode, resultCode, data));
                break;
            case 5:
                listener.onLogoutResult(code, json(requestCode, resultCode, data));
                break;
            default:
                YqLog.d(TAG + "result " + requestCode + "/" + resultCode);
                break;
        }
    };

    /**
     * Reads assets/37wan_config.xml (throws when it is missing or incomplete) and inits the
     * platform with the game id; the result comes to the init callback.
     */
    public void initSDK(Activity activity) throws Exception {
        Utils.WanConfigXml config = Utils.parse37WanConfig(activity);
        mActivity = activity;
        mAdVideoMgr = new AdVideoMgr(activity);
        Platform.getInstance().init(activity, config.gameId, mListener);
    }

    public void login() {
        Platform.getInstance().login();
    }

    public void switchLogin() {
        Platform.getInstance().changeAccount();
    }

    /**
     * The platform logs out from its account center; the game cannot ask for it.
     */
    public void logout() {
        YqLog.d(TAG + "logout is done in the account center");
    }

    public void ShowUserCenter() {
        Platform.getInstance().manageAccount();
    }

    public void faq() {
        Platform.getInstance().openCustomService();
    }

    /**
     * The platform's exit dialog; once the player confirms, the game's activity ends.
     */
    public void exit() {
        Platform.getInstance().showExitDialog(new ExitCallback() {
            @Override
            public void onExit(Bundle data) {
                mActivity.finish();
            }

            @Override
            public void onCancel() {
                YqLog.d(TAG + "exit cancelled");
            }
        });
    }

    public void openLink(String url) {
        Platform.getInstance().openActionWebView(url);
    }

    /**
     * @param language a language tag, e.g. "en", "zh-TW" or "zh_TW"
     */
    public void setLanguage(String language) {
        Platform.getInstance().setSdkLanguage(Locale.forLanguageTag(language.replace('_', '-')));
    }

    /**
     * The store's products for the ids, as a JSON array of {sku, name, description, price,
     * currency, priceStr}, to the query-products callback. No ids (the game's request could not
     * be read) finds none.
     */
    public void queryProducts(int type, List<String> productIds, String extData) {
        MyResultListener listener = YqSDK.getInstance().getMyResultListener();
        Platform.getInstance().queryProductDetails(productIds == null ? Collections.emptyList() : productIds, new SqSimpleCallback<Map<String, SqProductDetail>>() {
            @Override
            public void onSuccess(Map<String, SqProductDetail> data) {
                listener.onQueryProductsResult(ReturnData.SUCCESS, new Gson().toJson(data.values()));
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onQueryProductsResult(ReturnData.FAIL, error(code, message));
            }
        });
    }

    /**
     * @param content JSON {platform: facebook|instagram|line|kakao, type: text|image|link, text,
     *                image, link}; the result goes to the default callback
     */
    public void share(String content) {
        SqResultListener listener = (requestCode, resultCode, data) ->
                ReturnData.setResult(ReturnData.of(resultCode), json(requestCode, resultCode, data));
        try {
            JSONObject share = new JSONObject(content);
            Platform.getInstance().share(
                    SharePlatformType.valueOf(share.getString("platform").toUpperCase(Locale.ROOT)),
                    ShareContentType.valueOf(share.getString("type").toUpperCase(Locale.ROOT)),
                    IShareMedia.of(share.optString("text", null), share.optString("image", null), share.optString("link", null)),
                    listener);
        } catch (Exception e) {
            YqLog.d(TAG + "share: " + e);
            ReturnData.setResult(ReturnData.FAIL, error(-1, String.valueOf(e.getMessage())));
        }
    }

    public void sqSDKPresentNaverSDKMainView() {
        Platform.getInstance().showGameHallHome();
    }

    /**
     * @param content JSON: the role's fields (serverId, serverName, roleId, roleName, roleLevel,
     *                vipLevel, partyName, roleBalance, roleCreateTime, roleLevelUpTime) and type: 0
     *                created, 1 level up, 2 entered the game, 3 left it
     */
    public void submitExtraData(String content) {
        try {
            RoleInfoBean role = new Gson().fromJson(content, RoleInfoBean.class);
            Platform.getInstance().reportRoleInfo(role, new JSONObject(content).getInt("type"));
        } catch (Exception e) {
            YqLog.d(TAG + "submitExtraData: " + e);
        }
    }

    /**
     * @param payInfo JSON with SqPayBean's fields (orderId, productId, productName, productDesc,
     *                serverId, serverName, extend, roleId, roleName, roleLevel, money,
     *                currencyName, radio, sign, time)
     */
    public void pay(String payInfo) {
        try {
            JSONObject order = new JSONObject(payInfo);
            Platform.getInstance().pay(new SqPayBean()
                    .setOrderId(order.optString("orderId")).setProductId(order.optString("productId"))
                    .setProductName(order.optString("productName")).setProductDesc(order.optString("productDesc"))
                    .setServerId(order.optString("serverId")).setServerName(order.optString("serverName"))
                    .setExtend(order.optString("extend")).setRoleId(order.optLong("roleId"))
                    .setRoleName(order.optString("roleName")).setRoleLevel(order.optInt("roleLevel"))
                    .setMoney((float) order.optDouble("money", 0)).setCurrencyName(order.optString("currencyName"))
                    .setRadio(order.optInt("radio")).setSign(order.optString("sign")).setTime(order.optString("time")));
        } catch (Exception e) {
            YqLog.d(TAG + "pay: " + e);
            YqSDK.getInstance().getMyResultListener().onPayResult(ReturnData.FAIL, error(-1, String.valueOf(e.getMessage())));
        }
    }

    /**
     * @param args the feature's name, then its parameters as JSON text (optional); with
     *             showResult the result goes to the default callback
     */
    public void performFeature(boolean showResult, String... args) {
        PerformFeature.PerformFeatureType feature = null;
        for (PerformFeature.PerformFeatureType type : PerformFeature.PerformFeatureType.values()) {
            if (type.toString().equals(args[0])) {
                feature = type;
            }
        }
        if (feature == null) {
            YqLog.d(TAG + "no feature " + args[0]);
            if (showResult) {
                ReturnData.setResult(ReturnData.FAIL, error(-1, "no feature " + args[0]));
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (args.length > 1 && !TextUtils.isEmpty(args[1])) {
            try {
                JSONObject data = new JSONObject(args[1]);
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, data.get(key));
                }
            } catch (Exception e) {
                YqLog.d(TAG + "performFeature data: " + e);
            }
        }
        Platform.getInstance().performFeature(mActivity, feature, params, new SqSimpleCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                if (showResult) {
                    ReturnData.setResult(ReturnData.SUCCESS, SDKTools.bundle2json(data, Map.of("method", args[0])));
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (showResult) {
                    ReturnData.setResult(ReturnData.FAIL, error(code, message));
                }
            }
        });
    }

    public void validateIntegration() {
        mAdVideoMgr.validateIntegration();
    }

    public void showAd() {
        mAdVideoMgr.showAd();
    }

    public void setAdUserId(String userId) {
        mAdVideoMgr.setAdUserId(userId);
    }

    public void setDynamicUserId(String userId) {
        mAdVideoMgr.setDynamicUserId(userId);
    }

    public boolean isVideoAvailable() {
        return mAdVideoMgr.isVideoAvailable();
    }

    public void initAd() {
        mAdVideoMgr.initAd();
    }

    public void loadVideo() {
        mAdVideoMgr.loadVideo();
    }

    private static String json(int requestCode, int resultCode, Bundle data) {
        Map<String, String> extra = new HashMap<>();
        extra.put("code", "" + requestCode);
        extra.put("state", "" + resultCode);
        return SDKTools.bundle2json(data, extra);
    }

    /**
     * The user {uid, token, type} after a login that went through, else the result's JSON.
     */
    private static String userOr(int requestCode, int resultCode, Bundle data) {
        SqUserInfo user = Platform.getInstance().getUserInfo();
        if (resultCode != 0 || user == null) {
            return json(requestCode, resultCode, data);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", user.getUid());
        fields.put("token", user.getToken());
        fields.put("type", user.getType());
        return new JSONObject(fields).toString();
    }

    private static String error(int code, String message) {
        Map<String, String> fields = new HashMap<>();
        fields.put("code", "" + code);
        fields.put("msg", message);
        return new JSONObject(fields).toString();
    }
}
