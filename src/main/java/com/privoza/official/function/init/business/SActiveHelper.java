/*
 * Sends the S-layer init request and, on success, applies the response in three steps. First it
 * overwrites the static agreement, privacy, contact and collection URLs in UrlSqPlatform from the
 * "api.user" object. Then it hands the "announcement" object to the shared SqAnnouncementBean
 * singleton. Last it builds an SActiveBean from "protocol" for the listener. Server and request
 * errors are logged, reported through BuglessAction under S_INIT, and wrapped in SqInitError for
 * onInitFail.
 */
package com.privoza.official.function.init.business;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.data.bean.SqAnnouncementBean;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.error.RequestException;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.function.init.SqInitError;

import org.json.JSONObject;

class SActiveHelper {

    private static final String TAG = "【Init S】";


    /**
     * s层激活
     */
    void active(final SActiveListener listener) {
        SqLogUtil.d(TAG + "s层激活");
        // The listener is dereferenced in every handler without a null check, so callers must pass
        // a non-null listener.
        SqRequest.of(UrlSqPlatform.URL_S_INIT_NEW)
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        SqLogUtil.i(TAG + "s层激活成功");
                        // 解析api对象
                        parseApi(jo);
                        // 解析公告数据
                        parseAnnouncement(jo);
                        // The first two parse steps catch their own exceptions, so a malformed api
                        // or announcement section still reaches onInitSuccess; the bean passed
                        // here is null when "protocol" is absent or parsing throws.
                        listener.onInitSuccess(parseSActiveBean(jo));
                    }

                    @Override
                    public void onSeverError(int code, String message) {
                        SqLogUtil.e(TAG + "s层激活失败, " + wrapStr(code, message));
                        // The same formatted code and message text is both logged and attached to
                        // the report.
                        BuglessAction.reportCatchException(new RequestException(), wrapStr(code, message), BuglessActionType.S_INIT);
                        // A server-side failure keeps the server's code and message, while a
                        // transport failure (below) carries the VolleyError instead.
                        listener.onInitFail(SqInitError.httpRespError(SqInitError.ERROR_HTTP_S, code, message));
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.e(TAG + "s层激活异常, " + msg);
                        BuglessAction.reportCatchException(error, msg, BuglessActionType.S_INIT);
                        listener.onInitFail(SqInitError.httpReqError(SqInitError.ERROR_HTTP_S, error));
                    }
                });
    }

    /**
     * 解析api对象
     */
    private void parseApi(JSONObject jo) {
        try {
            // optJSONObject yields null when "api" is missing or not an object, and updateUrl
            // returns early on null.
            JSONObject api = jo.optJSONObject("api");
            updateUrl(api);
        } catch (Exception e) {
            SqLogUtil.e(TAG + "解析api异常", e);
        }
    }

    /**
     * 解析公告数据
     */
    private void parseAnnouncement(JSONObject jo) {
        try {
            // Any exception thrown while the singleton parses is logged and dropped so activation
            // still completes.
            SqAnnouncementBean.getInstance().parse(jo.optJSONObject("announcement"));
        } catch (Exception e) {
            SqLogUtil.e(TAG + "解析公告异常", e);
        }
    }

    private SActiveBean parseSActiveBean(JSONObject jo) {
        try {
            JSONObject protocol = jo.optJSONObject("protocol");
            if(protocol == null) {
                return null;
            }
            SActiveBean bean = new SActiveBean();
            // Missing fields fall back to 0, false and an empty string; for example protocol
            // {"version":3} gives version 3, no resign, and resign URL "".
            bean.privacyVersion = protocol.optInt("version", 0);
            bean.needResignPrivacy = protocol.optBoolean("need_resign");
            bean.resignPrivacyUrl = protocol.optString("resign_url");
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 更新url
     */
    private void updateUrl(JSONObject jo) {
        if (jo == null) {
            return;
        }
        JSONObject joUser = jo.optJSONObject("user");
        if (joUser == null) {
            return;
        }
        // optString returns an empty string for absent keys, which the checks below treat as "keep
        // the current URL".
        String userAgreement = joUser.optString("agreement_url");
        String secretAgreement = joUser.optString("privacy_url");
        String contactUrl = joUser.optString("contact_url");
        String collection = joUser.optString("info_collection_statement");

        // 用户协议
        if (!TextUtils.isEmpty(userAgreement)) {
            UrlSqPlatform.SEA_TERMSOFSERVICE = userAgreement;
        }
        // 隐私策略
        if (!TextUtils.isEmpty(secretAgreement)) {
            UrlSqPlatform.SEA_PRIVACYPOLICY = secretAgreement;
        }
        // 联系我们
        if (!TextUtils.isEmpty(contactUrl)) {
            UrlSqPlatform.SEA_CONTACTUS = contactUrl;
        }
        if (!TextUtils.isEmpty(collection)) {
            UrlSqPlatform.SEA_COLLECTION = collection;
        }
    }

    /**
     * Plain holder for the privacy-protocol fields read from the "protocol" object.
     */
    public static class SActiveBean {
        public int privacyVersion;
        public boolean needResignPrivacy;
        public String resignPrivacyUrl;
    }

    /**
     * Receives exactly one of the two results for each active call, depending on which HTTP
     * callback fires.
     */
    public interface SActiveListener {
        /**
         * 激活成功
         */
        void onInitSuccess(SActiveBean bean);

        /**
         * 激活失败
         */
        void onInitFail(SqInitError error);
    }
}
