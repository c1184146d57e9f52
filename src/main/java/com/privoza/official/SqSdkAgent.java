/*
 * A single instance answers the game's lifecycle calls. The eight game-stage calls each report one
 * named event, and each role call first posts the role to the role-report URL through reportRole.
 * A role call goes further only when a role was given. Login and level-up store the role as
 * current, logout clears it, and login also asks the popup manager to check the role. Create,
 * level-up and tutorial send a media event with server, role and level. reportRole's result does
 * not wait on the server's answer.
 */
package com.privoza.official;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.function.channel.InternalSdkAgent;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.cyrelia.popup.SqPopupManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own agent: the game's progress goes out as events; role events go to the SDK server
 * (and the analytics SDKs), and the role in play is kept for pay and popups; entering the game
 * with a role checks the server's popups for it.
 */
public class SqSdkAgent implements InternalSdkAgent {

    private static final String TAG = "【SdkAgent】";
    /**
     * Built eagerly with the class, and the constructor is private, so getInstance always returns
     * this one object.
     */
    private static final SqSdkAgent INSTANCE = new SqSdkAgent();

    public static SqSdkAgent getInstance() {
        return INSTANCE;
    }

    private SqSdkAgent() {
    }

    @Override
    public void gameInit() {
        EventReporter.getInstance().report("game_init");
    }

    @Override
    public void gameInitSuccess() {
        EventReporter.getInstance().report("game_init_success");
    }

    @Override
    public void gameHotfixStart() {
        EventReporter.getInstance().report("game_hotfix_start");
    }

    @Override
    public void gameHotfixSuccess() {
        EventReporter.getInstance().report("game_hotfix_success");
    }

    @Override
    public void gameSplashScreenStart() {
        EventReporter.getInstance().report("game_splash_screen_start");
    }

    @Override
    public void gameSplashScreenSuccess() {
        EventReporter.getInstance().report("game_splash_screen_success");
    }

    @Override
    public void gameServerPage() {
        EventReporter.getInstance().report("game_server_page");
    }

    @Override
    public void gameRolePage() {
        EventReporter.getInstance().report("game_role_page");
    }

    @Override
    public void roleCreated(RoleInfoBean roleInfo) {
        // The media event goes out only for a non-null role, since mediaParams reads the role's
        // fields.
        if (reportRole("create", roleInfo)) {
            MediaReporter.getInstance().report("event_create_role", mediaParams(roleInfo));
        }
    }

    @Override
    public void roleLogin(RoleInfoBean roleInfo) {
        if (reportRole("login", roleInfo)) {
            UserInfoManager.getInstance().setCurrentRoleInfo(roleInfo);
            SqPopupManager.getInstance().checkRoleEnter(roleInfo);
        }
    }

    @Override
    public void roleLogout(RoleInfoBean roleInfo) {
        if (reportRole("logout", roleInfo)) {
            // The current role is cleared only after a logout for a non-null role; a null role
            // leaves the stored one in place.
            UserInfoManager.getInstance().setCurrentRoleInfo(null);
        }
    }

    @Override
    public void roleLevelUp(RoleInfoBean roleInfo) {
        if (reportRole("level_up", roleInfo)) {
            UserInfoManager.getInstance().setCurrentRoleInfo(roleInfo);
            MediaReporter.getInstance().report("event_level_achieved", mediaParams(roleInfo));
        }
    }

    @Override
    public void completeTutorial(RoleInfoBean roleInfo) {
        if (reportRole("tutorial", roleInfo)) {
            MediaReporter.getInstance().report("event_completed_tutorial", mediaParams(roleInfo));
        }
    }

    /**
     * Server id, role id and level, the keys the media reporter gets for role events. A new map is
     * built on each call.
     */
    private static Map<String, String> mediaParams(RoleInfoBean role) {
        Map<String, String> params = new HashMap<>();
        params.put("server_id", role.getServerId());
        params.put("role_id", role.getRoleId());
        params.put("level", role.getRoleLevel());
        return params;
    }

    /**
     * @return false when there is no role to report
     */
    private static boolean reportRole(String action, RoleInfoBean role) {
        // A null role is logged and skipped, so no request is made and callers skip their
        // follow-up steps.
        if (role == null) {
            SqLogUtil.w(TAG + "角色为空, 无法上报" + action);
            return false;
        }
        // Eleven parameters: the action plus ten of the role's fields, each under its own short
        // key.
        SqRequest.of(UrlSqPlatform.URL_ROLE_REPORT)
                .addParam("action", action)
                .addParam("dsid", role.getServerId())
                .addParam("dsname", role.getServerName())
                .addParam("drid", role.getRoleId())
                .addParam("drname", role.getRoleName())
                .addParam("drlevel", role.getRoleLevel())
                .addParam("dviplevel", role.getVipLevel())
                .addParam("dpname", role.getPartyName())
                .addParam("drbalance", role.getRoleBalance())
                .addParam("drctime", role.getRoleCreateTime())
                .addParam("drlevelmtime", role.getRoleLevelUpTime())
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        SqLogUtil.i(TAG + "角色上报成功: " + action);
                    }

                    // A server-side rejection and a request failure are logged at different
                    // levels; neither is retried.
                    @Override
                    public void onSeverError(int state, String msg) {
                        SqLogUtil.w(TAG + "角色上报失败: " + action + ", " + state + ", " + msg);
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.e(TAG + "角色上报异常: " + action + ", " + msg);
                    }
                });
        // True right after post is called, whatever its callback later reports, so a server or
        // request error does not undo the caller's steps.
        return true;
    }
}
