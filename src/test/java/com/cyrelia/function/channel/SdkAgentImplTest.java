/*
 * Drives SdkAgentImpl through role login, level-up and logout against the test server. It checks
 * the current role kept in UserInfoManager and the server's record for that role. The server keys
 * roles by "uid/serverId/roleId", here "42/s1/r9". actions() renders the record as
 * "actions@drlevel", so each step can be awaited as one string, for example "login,level_up@4".
 */
package com.cyrelia.function.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.google.gson.Gson;
import com.privoza.official.SqSdkAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class SdkAgentImplTest {

    @Rule
    public SdkServerRule rule = new SdkServerRule();

    /**
     * Builds the role from lenient single-quoted JSON through Gson; only the level differs between
     * steps.
     */
    private static RoleInfoBean role(String level) {
        return new Gson().fromJson("{serverId:'s1',serverName:'S1',roleId:'r9',roleName:'Ann',roleLevel:'" + level + "'}", RoleInfoBean.class);
    }

    private String actions() {
        Map<String, String> role = rule.server().platform.roles.get("42/s1/r9");
        // Returns "" while the server has no record yet, so the poll keeps waiting instead of
        // throwing on a null map.
        return role == null ? "" : role.get("actions") + "@" + role.get("drlevel");
    }

    @Test
    public void roleEventsReachTheServerAndKeepTheRoleInPlay() throws Exception {
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("42", "tok"));
        SdkAgent agent = new SdkAgentImpl(SqSdkAgent.getInstance());

        RoleInfoBean role = role("3");
        agent.roleLogin(role);
        // The same object passed to roleLogin is kept as the current role, before the server has
        // answered.
        assertSame(role, UserInfoManager.getInstance().getCurrentRoleInfo());
        MainLooper.idleUntil(() -> actions().equals("login@3"));

        agent.roleLevelUp(role("4"));
        MainLooper.idleUntil(() -> actions().equals("login,level_up@4"));

        agent.roleLogout(role("4"));
        // roleLogout clears the current role at once; the server record still gains the logout
        // action afterwards.
        assertNull(UserInfoManager.getInstance().getCurrentRoleInfo());
        MainLooper.idleUntil(() -> actions().equals("login,level_up,logout@4"));

        // completeTutorial with a null role must not add a second role record.
        agent.completeTutorial(null);
        assertEquals(1, rule.server().platform.roles.size());
    }
}
