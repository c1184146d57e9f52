/*
 * Checks that UserInfoManager stores the login user so that a newly constructed manager reads the
 * user back. All four UserInfo subclasses are tried, and each must come back with the same class,
 * toString and token. The PgsUserInfo bind type and the ThirdUserInfo nickname must survive as
 * well. logout must clear both the live user and the stored one. An observer on the current-user
 * LiveData records every value it receives, so the final comparison checks the exact sequence of
 * changes.
 */
package com.cyrelia.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyrelia.common.base.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    @Test
    public void eachKindOfLoginUserOutlivesARestartUntilLogout() {
        UserInfoManager manager = UserInfoManager.getInstance();
        List<UserInfo> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner; each setLoginUser and the logout add one entry
        // to seen.
        manager.getCurrentUserLiveData().observeForever(seen::add);

        UserInfo.ThirdUserInfo google = new UserInfo.ThirdUserInfo(LoginType.GOOGLE, "4", "t4");
        google.nickname = "Ann";
        List<UserInfo> users = Arrays.asList(new UserInfo.GuestUserInfo("1", "t1"),
                new UserInfo.SelfUserInfo("2", "t2"), new UserInfo.PgsUserInfo("3", "t3", LoginType.GUEST), google);
        for (UserInfo user : users) {
            manager.setLoginUser(user);
            // A new UserInfoManager is built instead of using getInstance(), so the user must come
            // from storage, not from the singleton's memory.
            UserInfo kept = new UserInfoManager().getLastLoginUser();
            assertSame(user.getClass(), kept.getClass());
            assertEquals(user.toString(), kept.toString());
            assertEquals(user.token, kept.token);
        }
        // restartWith sets the user again, so each of these two calls also adds an entry to seen.
        assertSame(LoginType.GUEST, ((UserInfo.PgsUserInfo) restartWith(users.get(2))).bindType);
        assertEquals("Ann", ((UserInfo.ThirdUserInfo) restartWith(google)).nickname);
        assertTrue(manager.isLogin());

        manager.logout();
        assertFalse(manager.isLogin());
        assertNull(manager.getLastLoginUser());
        assertNull(new UserInfoManager().getLastLoginUser());
        List<UserInfo> expected = new ArrayList<>(users);
        // Expected sequence: the four users, then users.get(2) and google from the two restartWith
        // calls, then null from logout.
        expected.addAll(Arrays.asList(users.get(2), google, null));
        assertEquals(expected, seen);
    }

    private static UserInfo restartWith(UserInfo user) {
        UserInfoManager.getInstance().setLoginUser(user);
        return new UserInfoManager().getLastLoginUser();
    }
}
