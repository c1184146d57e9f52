/*
 * Sends the popup-check requests for activation, login, registration, role entry, order and
 * payment, and turns each JSON reply into a list of PopupBean that SqPopupManager displays. Every
 * request is posted through SqRequest with a SimpleCallback. That callback parses the reply in
 * convertJson2Object and forwards either the list or an error code to the caller's
 * SqSimpleInternalCallback. Login and registration share one URL and differ only in action_type.
 * Order and payment share another URL, and payment adds operate_type but omits the role level.
 */
package com.cyrelia.popup;

import android.text.TextUtils;

import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.user.UserInfoManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupHttpHelper {

    /**
     * Activation adds no parameters of its own here and does not check the login state.
     */
    static void requestActivePopup(SqSimpleInternalCallback<List<PopupBean>> callback) {
        SqRequest.of(UrlSqPlatform.URL_POPUP_ACTIVE)
                .post(new SimpleCallback(callback));
    }

    static void requestLoginPopup(SqSimpleInternalCallback<List<PopupBean>> callback) {
        SqRequest.of(UrlSqPlatform.URL_POPUP_LOGIN)
                .addParam("action_type", "login")
                .post(new SimpleCallback(callback));
    }

    static void requestRegisterPopup(SqSimpleInternalCallback<List<PopupBean>> callback) {
        SqRequest.of(UrlSqPlatform.URL_POPUP_LOGIN)
                .addParam("action_type", "register")
                .post(new SimpleCallback(callback));
    }

    /**
     * When no user is logged in, this returns before any request is made, so the callback gets
     * neither onSuccess nor onFailed. Numeric role fields are sent as strings through
     * String.valueOf.
     */
    static void requestRoleEnterPopup(RoleInfoBean role, SqSimpleInternalCallback<List<PopupBean>> callback) {
        if (!UserInfoManager.getInstance().isLogin()) {
            return;
        }
        SqRequest.of(UrlSqPlatform.URL_POPUP_ENTER)
                .addParam("dsid", role.getServerId())
                .addParam("dsname", role.getServerName())
                .addParam("drid", role.getRoleId())
                .addParam("drname", role.getRoleName())
                .addParam("drlevel", String.valueOf(role.getRoleLevel()))
                .addParam("dviplevel", String.valueOf(role.getVipLevel()))
                .addParam("drctime", String.valueOf(role.getRoleCreateTime()))
                .addParam("drlevelmtime", String.valueOf(role.getRoleLevelUpTime()))
                .addParam("dpname", role.getPartyName())
                .addParam("drbalance", role.getRoleBalance())
                .post(new SimpleCallback(callback));
    }

    static void requestOrderPopup(RoleInfoBean role, String doid, String moid, String productName, double price, SqSimpleInternalCallback<List<PopupBean>> callback) {
        if (!UserInfoManager.getInstance().isLogin()) {
            return;
        }
        // ENGLISH symbols keep '.' as the decimal separator whatever the device locale, and the
        // pattern fixes four decimals: a price of 6 becomes "6.0000" and 12.5 becomes "12.5000".
        final DecimalFormat customFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        String finalAmount = customFormat.format(price);
        SqRequest.of(UrlSqPlatform.URL_POPUP_ORDER)
                .addParam("moid", moid)
                .addParam("doid", doid)
                .addParam("dmoney", finalAmount)
                .addParam("dpt", productName)
                .addParam("dsid", role.getServerId())
                .addParam("dsname", role.getServerName())
                .addParam("drid", role.getRoleId())
                .addParam("drname", role.getRoleName())
                .addParam("drlevel", String.valueOf(role.getRoleLevel()))
                .post(new SimpleCallback(callback));
    }

    /**
     * Uses the same endpoint, login guard and amount format as requestOrderPopup, but adds
     * operate_type and leaves out drlevel.
     */
    static void requestPayPopup(RoleInfoBean role, String doid, String moid, String productName, double price, int operateType, SqSimpleInternalCallback<List<PopupBean>> callback) {
        if (!UserInfoManager.getInstance().isLogin()) {
            return;
        }
        final DecimalFormat customFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        String finalAmount = customFormat.format(price);
        SqRequest.of(UrlSqPlatform.URL_POPUP_ORDER)
                .addParam("operate_type", operateType)
                .addParam("moid", moid)
                .addParam("doid", doid)
                .addParam("dmoney", finalAmount)
                .addParam("dpt", productName)
                .addParam("dsid", role.getServerId())
                .addParam("dsname", role.getServerName())
                .addParam("drid", role.getRoleId())
                .addParam("drname", role.getRoleName())
                .post(new SimpleCallback(callback));
    }

    /**
     * Never returns null. A null reply, or one without a non-empty "popups" array, gives the
     * immutable Collections.emptyList, which PopupCallback copies before appending to it.
     */
    private static List<PopupBean> convertJson2Object(JSONObject data) {
        if (data == null) {
            return Collections.emptyList();
        }
        final JSONArray popups = data.optJSONArray("popups");
        if (popups == null || popups.length() <= 0) {
            return Collections.emptyList();
        }
        final List<PopupBean> retList = new ArrayList<>(popups.length());
        // Entries that are not objects, whose popup_type is missing or 0, or whose popup_content
        // is empty are skipped. Other types are kept here even when SqPopupManager cannot show
        // them. Example: {"popup_type":2,"popup_content":"Hi"} becomes a closable text popup with
        // an empty title and no button.
        for (int i = 0; i < popups.length(); i++) {
            JSONObject popupJson = popups.optJSONObject(i);
            if (popupJson == null) {
                continue;
            }
            final int popupType = popupJson.optInt("popup_type", 0);
            final String popupContent = popupJson.optString("popup_content");
            if (popupType == 0 || TextUtils.isEmpty(popupContent)) {
                continue;
            }
            retList.add(new PopupBean(
                    popupType,
                    "",
                    popupContent,
                    true,
                    false
            ));
        }
        return retList;
    }

    /**
     * Describes one popup with final fields. Type 1 means content is a URL loaded by
     * FullWebViewDialog, type 2 means plain text, and SqPopupManager skips any other type when
     * showing.
     */
    public static class PopupBean {
        final int type;
        final String title;
        final String content;
        final boolean closable;
        final boolean hasBtn;

        public PopupBean(int type, String title, String content, boolean closable, boolean hasBtn) {
            this.type = type;
            this.title = title;
            this.content = content;
            this.closable = closable;
            this.hasBtn = hasBtn;
        }

        boolean isWebview() {
            return type == 1;
        }

        boolean isText() {
            return type == 2;
        }

        /**
         * Also serves as the dialog fragment tag in popupText, for example "PopupBean(2)Hi".
         */
        @Override
        public String toString() {
            return "PopupBean(" + type + ")" + content;
        }

        /**
         * Creates a closable web popup without a button and with a null title, whereas parsed
         * popups get an empty title.
         */
        public static PopupBean createWebView(String content) {
            return new PopupBean(1, null, content, true, false);
        }
    }

    /**
     * Adapts the network callback to SqSimpleInternalCallback. Server errors keep their code and
     * message, while request errors are reported with code -1 and the VolleyError is not passed
     * on.
     */
    private static class SimpleCallback extends SqHttpCallback<JSONObject> {
        private final SqSimpleInternalCallback<List<PopupBean>> callback;

        SimpleCallback(SqSimpleInternalCallback<List<PopupBean>> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject data) {
            callback.onSuccess(convertJson2Object(data));
        }

        @Override
        public void onSeverError(int code, String msg) {
            callback.onFailed(code, msg);
        }

        @Override
        public void onRequestError(int code, String message, VolleyError e) {
            callback.onFailed(-1, message);
        }
    }

}
