/*
 * Holds every SDK server address as a public static string, each built from one host plus a fixed
 * path. The static initializer fills them from the app's __sq_sdk_host string resource the first
 * time the class is used. Later, updateUrlWhenActive rebuilds all of them from the host in the
 * m-layer init answer's "api" JSON. Callers read a field when they build a request, so only
 * requests built after an update go to the new host.
 */
package com.cyrelia.common.net;

import android.text.TextUtils;

import com.sq.channel.base.R;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.util.SQContextWrapper;

import org.json.JSONObject;

/**
 * Every SDK server address: one host (the setting {@code __sq_sdk_host}, later the one the m-layer
 * init names) and a fixed path per call. The SEA_ pages and URL_ACCOUNT_DELETE are replaced by the
 * init answers.
 */
public class UrlSqPlatform {

    private static final String TAG = "【Url】";

    /**
     * API endpoints, all rewritten by setHost. Because any outside read triggers the static
     * initializer first, callers never see them before the first host is set.
     */
    public static String URL_M_INIT;
    public static String URL_S_INIT_NEW;
    public static String URL_REPORT_EVENT;
    public static String URL_POPUP_ACTIVE;
    public static String URL_POPUP_LOGIN;
    public static String URL_POPUP_ENTER;
    public static String URL_POPUP_ORDER;
    public static String URL_BIND_FIREBASE_TOKEN;
    public static String URL_CONFIG_AGE;
    public static String URL_USERFILES_RECHARGE;
    public static String URL_PAY_PRODUCT;
    public static String URL_LOGIN_GUEST;
    public static String URL_LOGIN_ACCOUNT;
    public static String URL_LOGIN_REGISTER;
    public static String URL_LOGIN_TOKEN;
    public static String URL_LOGIN_OAUTH;
    public static String URL_USER_BIND;
    public static String URL_USER_UNBIND;
    public static String URL_USER_BIND_LIST;
    public static String URL_USER_SEND_CODE;
    public static String URL_USER_SAFETY_BIND;
    public static String URL_USER_SAFETY_UNBIND;
    public static String URL_USER_COMPLETE_INFO;
    public static String URL_USER_RESET_PWD;
    public static String URL_USER_PHONE_CONFIG;
    public static String URL_PUSH_CONFIRM;
    public static String URL_ROLE_REPORT;
    public static String URL_SHARE_REPORT;
    public static String URL_AD_REWARD;
    public static String URL_PAY_ORDER;
    public static String URL_PAY_CONFIRM;
    public static String URL_PAY_VERIFY;
    public static String URL_PAY_FIND_ORDER;

    /**
     * Web page addresses under /web on the same host. Every setHost call rebuilds them too, so any
     * value assigned to them later is lost on the next host change.
     */
    public static String CUSTOMER_SERVICE_V3;
    public static String SEA_TERMSOFSERVICE;
    public static String SEA_PRIVACYPOLICY;
    public static String SEA_CONTACTUS;
    public static String SEA_COLLECTION;
    public static String URL_ACCOUNT_DELETE;

    static {
        // This runs on first use of the class and reads the host from the app's resources, so
        // SQContextWrapper must already hold the application context by then.
        setHost(SQContextWrapper.getApplicationContext().getString(R.string.__sq_sdk_host));
    }

    /**
     * Takes the m-layer init answer's "api" (JSON text); its "host", when given, replaces the host
     * of every address.
     */
    public static void updateUrlWhenActive(String apiJson) {
        // Null or empty api text keeps the current host and addresses.
        if (TextUtils.isEmpty(apiJson)) {
            return;
        }
        try {
            // optString gives an empty string when "host" is absent, and the check below then
            // keeps the old host. For example, {"host":"H"} makes URL_M_INIT "H/sdk/m/init".
            String host = new JSONObject(apiJson).optString("host");
            if (!TextUtils.isEmpty(host)) {
                setHost(host);
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, and every address keeps its previous host.
            SqLogUtil.e(TAG + "api解析失败: " + apiJson, e);
        }
    }

    /**
     * Joins the host and path by plain concatenation, so the host must include its scheme and no
     * trailing slash. A trailing slash would give a double slash, and a missing scheme makes new
     * URL() fail in SqRequest.
     */
    private static void setHost(String host) {
        SqLogUtil.i(TAG + "host=" + host);
        URL_M_INIT = host + "/sdk/m/init";
        URL_S_INIT_NEW = host + "/sdk/s/init";
        URL_REPORT_EVENT = host + "/sdk/report/events";
        URL_POPUP_ACTIVE = host + "/sdk/popup/active";
        URL_POPUP_LOGIN = host + "/sdk/popup/login";
        URL_POPUP_ENTER = host + "/sdk/popup/enter";
        URL_POPUP_ORDER = host + "/sdk/popup/order";
        URL_BIND_FIREBASE_TOKEN = host + "/sdk/push/bind";
        URL_CONFIG_AGE = host + "/sdk/pay/age-config";
        URL_USERFILES_RECHARGE = host + "/sdk/pay/recharge-limit";
        URL_PAY_PRODUCT = host + "/sdk/pay/products";
        URL_LOGIN_GUEST = host + "/sdk/login/guest";
        URL_LOGIN_ACCOUNT = host + "/sdk/login/account";
        URL_LOGIN_REGISTER = host + "/sdk/login/register";
        URL_LOGIN_TOKEN = host + "/sdk/login/token";
        URL_LOGIN_OAUTH = host + "/sdk/login/oauth";
        URL_USER_BIND = host + "/sdk/user/bind";
        URL_USER_UNBIND = host + "/sdk/user/unbind";
        URL_USER_BIND_LIST = host + "/sdk/user/bind-list";
        URL_USER_SEND_CODE = host + "/sdk/user/send-code";
        URL_USER_SAFETY_BIND = host + "/sdk/user/safety-bind";
        URL_USER_SAFETY_UNBIND = host + "/sdk/user/safety-unbind";
        URL_USER_COMPLETE_INFO = host + "/sdk/user/complete-info";
        URL_USER_RESET_PWD = host + "/sdk/user/reset-pwd";
        URL_USER_PHONE_CONFIG = host + "/sdk/user/phone-config";
        URL_PUSH_CONFIRM = host + "/sdk/push/confirm";
        URL_ROLE_REPORT = host + "/sdk/role/report";
        URL_SHARE_REPORT = host + "/sdk/share/report";
        URL_AD_REWARD = host + "/sdk/ad/reward";
        URL_PAY_ORDER = host + "/sdk/pay/order";
        URL_PAY_CONFIRM = host + "/sdk/pay/confirm";
        URL_PAY_VERIFY = host + "/sdk/pay/verify";
        URL_PAY_FIND_ORDER = host + "/sdk/pay/find-order";

        // These web addresses take the same host as the API endpoints above.
        CUSTOMER_SERVICE_V3 = host + "/web/service";
        SEA_TERMSOFSERVICE = host + "/web/terms";
        SEA_PRIVACYPOLICY = host + "/web/privacy";
        SEA_CONTACTUS = host + "/web/contact";
        SEA_COLLECTION = host + "/web/collection";
        URL_ACCOUNT_DELETE = host + "/web/account-delete";
    }
}
