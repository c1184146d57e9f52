/*
 * Runs the M-layer activation: it sends one POST to the M init endpoint and reads the reply. On
 * success it applies the "api" field to the platform URLs, then passes the "game" object through a
 * fixed series of parsers that fill shared static or singleton config holders such as login style,
 * permissions, privacy, IAP, switches, touch and update config. Each callback path ends in one
 * call on ActiveListener: success with the parsed update config, or failure built from a parse
 * exception, a server error code or a transport error. Every failure path is also reported through
 * BuglessAction under M_INIT.
 */
package com.cyrelia.function.init.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.data.bean.SqAgeAppropriateBean;
import com.cyrelia.common.data.bean.SqGameHallBean;
import com.cyrelia.common.data.bean.SqGppConfigBean;
import com.cyrelia.common.data.bean.SqIapConfigBean;
import com.cyrelia.common.data.bean.SqLoginStyleBean;
import com.cyrelia.common.data.bean.SqMoreServiceStyleBean;
import com.cyrelia.common.data.bean.SqPermissionConfigBean;
import com.cyrelia.common.data.bean.SqPgsSwitchBean;
import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.data.bean.SqPushProtocolBean;
import com.cyrelia.common.data.bean.SqSwitchBean;
import com.cyrelia.common.data.bean.SqThirdLoginPassBean;
import com.cyrelia.common.data.bean.SqTouchConfigBean;
import com.cyrelia.common.data.bean.SqUpdateConfigBean;
import com.cyrelia.common.data.parser.SqFloatingWindowConfigParser;
import com.cyrelia.common.data.parser.SqLoginStyleParser;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.error.RequestException;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.function.init.SqInitError;

import org.json.JSONObject;

/**
 * 负责执行 m 层激活
 *
 */
@SuppressWarnings("rawtypes")
class MActiveHelper {

    private static final String TAG = "【Init M】";

    /**
     * Returns as soon as the request is queued; the result reaches listener later, from whichever
     * SqHttpCallback method fires.
     */
    void active(@NonNull final ActiveListener listener) {
        SqLogUtil.d(TAG + "m层激活");

        SqRequest.of(UrlSqPlatform.URL_M_INIT).post(new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both start as null, so a reply without a "game" object still counts as success
                // and hands a null update config to the listener.
                SqInitError error = null;
                SqUpdateConfigBean bean = null;
                // If any parser throws, the ones after it are skipped. Holders that were already
                // parsed keep their new values, later ones keep their old values, and the whole
                // activation is reported as failed.
                try {
                    /*
                     解析参数
                     */
                    UrlSqPlatform.updateUrlWhenActive(response.optString("api"));
                    //其他配置
                    JSONObject game = response.optJSONObject("game");
                    // When "game" is missing, none of the config holders below is touched in this
                    // call.
                    if (game != null) {

                        //登录方式配置初始化
                        checkStyleConfig(game);

                        //三方绑定弹框配置初始化
                        checkBindPopupConfig(game);

                        //三方sdk所要求的权限配置初始化
                        checkPermissionConfig(game);

                        //隐私协议配置初始化
                        checkPrivacyConfig(game);

                        //PGS开关配置初始化
                        checkPgsSwitch(game);

                        //浮窗开关配置初始化
                        checkFloatingWindowConfig(game);

                        //注销账号配置初始化
                        checkCancelConfig(game);

                        checkGPPConfig(game);

                        checkNaverConfig(game);

                        checkThirdLoginPassConfig(game);

                        checkSwitchConfig(game);

                        SqIapConfigBean.getInstance().parse(game);

                        SqAgeAppropriateBean.getInstance().parse(game);

                        SqPushProtocolBean.getInstance().parse(game);

                        //更新
                        bean = parseUpdateConfig(game);
                        //触摸配置
                        SqTouchConfigBean.getInstance().parseTouchConfig(game);
                    }
                } catch (Exception e) {
                    // The raw response text goes into the report, so the payload that failed to
                    // parse can be inspected.
                    error = SqInitError.httpParseError(SqInitError.ERROR_HTTP_M, e);
                    BuglessAction.reportCatchException(e, response.toString(), BuglessActionType.M_INIT);
                }
                // Only the catch block sets error, so error alone decides which listener method
                // runs.
                if (error == null) {
                    SqLogUtil.i(TAG + "m层激活成功");
                    listener.onActiveSuccess(bean);
                } else {
                    SqLogUtil.e(TAG + "m层激活失败, " + error);
                    listener.onActiveFail(error);
                }
            }

            // The server answered with a non-success code and there is no thrown cause, so a fresh
            // RequestException is reported alongside the code and message.
            @Override
            public void onSeverError(int code, String serverMsg) {
                SqLogUtil.e(TAG + "m层激活失败, " + wrapStr(code, serverMsg));
                BuglessAction.reportCatchException(new RequestException(), wrapStr(code, serverMsg), BuglessActionType.M_INIT);
                listener.onActiveFail(SqInitError.httpRespError(SqInitError.ERROR_HTTP_M, code, serverMsg));
            }

            // Transport-level failure: the VolleyError itself is reported and wrapped into the
            // init error.
            @Override
            public void onRequestError(int requestCode, String requestMsg, VolleyError error) {
                SqLogUtil.e(TAG + "m层激活异常, " + requestMsg);
                BuglessAction.reportCatchException(error, requestMsg, BuglessActionType.M_INIT);
                listener.onActiveFail(SqInitError.httpReqError(SqInitError.ERROR_HTTP_M, error));
            }
        });

    }

    /**
     * optJSONObject yields null when "upgrade_config" is missing or is not an object. Whatever
     * SqUpdateConfigBean.parse returns for that goes straight to onActiveSuccess.
     */
    private SqUpdateConfigBean parseUpdateConfig(JSONObject game) {
        JSONObject jsonObject = game.optJSONObject("upgrade_config");
        return SqUpdateConfigBean.parse(jsonObject);
    }

    /**
     * 检查PGS开关信息
     */
    private void checkPgsSwitch(@NonNull JSONObject game) {
        JSONObject object = game.optJSONObject("pgs_switch");
        SqPgsSwitchBean.parse(object);
        SqLogUtil.d("PGS配置: " + object);
    }

    /**
     * 检查悬浮窗配置
     */
    private void checkFloatingWindowConfig(@NonNull JSONObject game) {
        JSONObject object = game.optJSONObject("floating_window_config");
        // The parser runs either way; only the log line depends on its result being non-null.
        if (SqFloatingWindowConfigParser.getInstance().parse(object) == null) {
            return;
        }
        SqLogUtil.d("悬浮窗配置: " + object);
    }

    /**
     * 检查注销账号配置
     */
    private void checkCancelConfig(@NonNull JSONObject game) {
        JSONObject object = game.optJSONObject("cancel_config");
        // URL_ACCOUNT_DELETE changes only when the object exists and holds a non-empty
        // "cancel_website_url"; otherwise it keeps its previous value. optString returns "" for a
        // missing key, which isEmpty rejects.
        if (object == null) {
            return;
        }
        String address = object.optString("cancel_website_url");
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // This is a shared static field, so every later user of the account-deletion address sees
        // the server-provided value.
        UrlSqPlatform.URL_ACCOUNT_DELETE = address;
    }

    //登录方式配置初始化
    private void checkStyleConfig(@NonNull JSONObject game) {
        JSONObject style_config = game.optJSONObject("style_config");
        // Both login-style and more-service parsing read the same "style_config" object. The logs
        // below run even when it is absent, showing whatever lists are currently held.
        if (null != style_config) {
            SqLoginStyleParser.parse(style_config);
            SqMoreServiceStyleBean.parse(style_config);
        }
        SqLogUtil.d("登录配置 " + SqLoginStyleBean.getLoginTypeList());
        SqLogUtil.d("更多服务配置 " + SqMoreServiceStyleBean.getMoreServiceTypeList());
    }

    /*** google play points初始化
     */
    private void checkGPPConfig(@NonNull JSONObject game) {
        SqGppConfigBean.getInstance().parse(game.optJSONObject("google_points_config"));
    }

    /**
     * naver初始化
     */
    private void checkNaverConfig(@NonNull JSONObject game){
        SqGameHallBean.getInstance().parse(game.optJSONObject("naver_game_config"));
    }
    /**
     * 三方免账密登录配置初始化
     */
    private void checkThirdLoginPassConfig(JSONObject game) {
        SqThirdLoginPassBean.getInstance().parse(game.optJSONObject("third_party_login_bypass"));
    }
    /**
     * 三方绑定弹框配置初始化
     * */
    private void checkBindPopupConfig(@NonNull JSONObject jsonObject) {
    }

    /**
     * 各种开关的控制初始化
     */
    private void checkSwitchConfig(@NonNull JSONObject jsonObject) {
        // Unlike the keyed helpers above, the switch, permission and privacy parsers receive the
        // whole "game" object and pick their own keys.
        SqSwitchBean.getInstance().parse(jsonObject);
    }

    /**
     * sdk对于权限配置的检验
     */
    private void checkPermissionConfig(@NonNull JSONObject jsonObject) {
        SqPermissionConfigBean.getInstance().parse(jsonObject);

        SqLogUtil.d("权限配置 :" + SqPermissionConfigBean.getInstance().getPermissions());
    }

    /**
     * 隐私协议配置初始化
     */
    private void checkPrivacyConfig(@NonNull JSONObject jsonObject) {
        SqPrivacyConfigBean.getInstance().parse(jsonObject);
        SqLogUtil.d("隐私协议配置 :" + SqPrivacyConfigBean.getInstance().getPopupStyle());
    }

    private boolean isFirstInstall(){

        return SpUtils.getInstance().getBoolean("sq_prefs_sea", "FIRST_OPEN_GAME", false);
    }

    /**
     * onActiveSuccess may receive null when no "game" object was present or the update parse
     * yielded null.
     */
    public interface ActiveListener {
        void onActiveSuccess(@Nullable SqUpdateConfigBean updateConfig);

        void onActiveFail(@NonNull SqInitError error);
    }

}
