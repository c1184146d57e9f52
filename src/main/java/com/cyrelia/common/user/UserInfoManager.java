/*
 * Holds the signed-in user as LiveData and keeps the last login user as JSON in the sq_user store
 * through SpUtils. setLoginUser and logout change the cached last user, the stored JSON and the
 * LiveData together. getLastLoginUser reads the stored JSON only the first time it is needed.
 * toJson writes a kind field with the subclass name, and fromJson uses it to rebuild the same
 * subclass. Role info and the guest limit type live only in memory.
 */
package com.cyrelia.common.user;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.data.bean.RoleInfoBean;

import org.json.JSONObject;

/**
 * The current user (LiveData) and the last login user, kept across restarts for auto-login.
 */
public class UserInfoManager {

    private static final String TAG = "【User】";
    private static final String SP_FILE = "sq_user";
    private static final String KEY_LAST_USER = "last_login_user";
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /**
     * Observers see each change. setCurrentUser picks setValue or postValue depending on the
     * calling thread.
     */
    private final MutableLiveData<UserInfo> mCurrentUser = new MutableLiveData<>();
    /**
     * Meaningful only once mLastLoaded is true; before that, the stored value has not been read.
     */
    private UserInfo mLastLoginUser;
    private boolean mLastLoaded;
    private RoleInfoBean mCurrentRoleInfo;
    private int mGuestLimitType;

    UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setLoginUser(UserInfo user) {
        SqLogUtil.i(TAG + "登录用户: " + user);
        mLastLoginUser = user;
        // Marking it loaded stops getLastLoginUser from replacing this user with the stored copy.
        mLastLoaded = true;
        SpUtils.getInstance().putString(SP_FILE, KEY_LAST_USER, toJson(user));
        setCurrentUser(user);
    }

    /**
     * Forgets the user, the last login user too: the next login shows the login dialog.
     */
    public void logout() {
        SqLogUtil.i(TAG + "登出: " + getCurrentUser());
        mLastLoginUser = null;
        // Marked loaded so the cleared user is not read back from the store.
        mLastLoaded = true;
        mCurrentRoleInfo = null;
        SpUtils.getInstance().putString(SP_FILE, KEY_LAST_USER, null);
        setCurrentUser(null);
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser.getValue();
    }

    public LiveData<UserInfo> getCurrentUserLiveData() {
        return mCurrentUser;
    }

    public boolean isLogin() {
        return getCurrentUser() != null;
    }

    /**
     * Synchronized, so two early callers read the store once. The second waits, then sees
     * mLastLoaded true and returns the cached user.
     */
    public synchronized UserInfo getLastLoginUser() {
        if (!mLastLoaded) {
            mLastLoginUser = fromJson(SpUtils.getInstance().getString(SP_FILE, KEY_LAST_USER));
            mLastLoaded = true;
        }
        return mLastLoginUser;
    }

    public int getGuestLimitType() {
        return mGuestLimitType;
    }

    /** Set from each login answer. */
    public void setGuestLimitType(int guestLimitType) {
        mGuestLimitType = guestLimitType;
    }

    public RoleInfoBean getCurrentRoleInfo() {
        return mCurrentRoleInfo;
    }

    public void setCurrentRoleInfo(RoleInfoBean roleInfo) {
        mCurrentRoleInfo = roleInfo;
    }

    private void setCurrentUser(UserInfo user) {
        // setValue may only be called on the main thread. postValue from other threads delivers
        // the value later, so getCurrentUser can still return the old user just after such a call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mCurrentUser.setValue(user);
        } else {
            mCurrentUser.postValue(user);
        }
    }

    /**
     * For example, a PgsUserInfo gives kind "PgsUserInfo", its type name, uid, token and
     * bind_type. Any exception, including a null user, becomes an IllegalStateException thrown
     * from setLoginUser.
     */
    private static String toJson(UserInfo user) {
        try {
            JSONObject json = new JSONObject()
                    .put("kind", user.getClass().getSimpleName())
                    .put("type", user.type.name)
                    .put("uid", user.uid)
                    .put("token", user.token);
            if (user instanceof UserInfo.PgsUserInfo) {
                json.put("bind_type", ((UserInfo.PgsUserInfo) user).bindType.name);
            } else if (user instanceof UserInfo.ThirdUserInfo) {
                json.put("nickname", ((UserInfo.ThirdUserInfo) user).nickname);
                json.put("avatar", ((UserInfo.ThirdUserInfo) user).avatar);
            }
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static UserInfo fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String uid = json.getString("uid");
            String token = json.getString("token");
            // Any kind other than the three named cases is read as ThirdUserInfo, with its login
            // type taken from the type field.
            switch (json.getString("kind")) {
                case "GuestUserInfo":
                    return new UserInfo.GuestUserInfo(uid, token);
                case "SelfUserInfo":
                    return new UserInfo.SelfUserInfo(uid, token);
                case "PgsUserInfo":
                    // When bind_type is missing, optString yields an empty string, and
                    // LoginType.get receives that.
                    return new UserInfo.PgsUserInfo(uid, token, LoginType.get(json.optString("bind_type")));
                default:
                    UserInfo.ThirdUserInfo user = new UserInfo.ThirdUserInfo(LoginType.get(json.getString("type")), uid, token);
                    // A null nickname or avatar is not written by put, and optString with a null
                    // default reads it back as null, so the round trip holds.
                    user.nickname = json.optString("nickname", null);
                    user.avatar = json.optString("avatar", null);
                    return user;
            }
        } catch (Exception e) {
            // Corrupt or partial JSON is logged and treated as no last user.
            SqLogUtil.e(TAG + "读取上次登录用户失败", e);
            return null;
        }
    }
}
