package com.cyrelia.common.user;

import com.cyrelia.common.base.LoginType;

/**
 * A logged-in user: uid and token given by the SDK server, and the way the user logged in.
 */
public class UserInfo implements IUserInfo {

    public final LoginType type;
    public final String uid;
    public final String token;

    UserInfo(LoginType type, String uid, String token) {
        this.type = type;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getType() {
        return type.name;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + type + ", uid=" + uid + "}";
    }

    public static class GuestUserInfo extends UserInfo {
        public GuestUserInfo(String uid, String token) {
            super(LoginType.GUEST, uid, token);
        }
    }

    /** An account of the SDK's own (name and password). */
    public static class SelfUserInfo extends UserInfo {
        public SelfUserInfo(String uid, String token) {
            super(LoginType.STANDARD, uid, token);
        }
    }

    /** A Play Games login; bindType is the kind of account it is bound to. */
    public static class PgsUserInfo extends UserInfo {
        public final LoginType bindType;

        public PgsUserInfo(String uid, String token, LoginType bindType) {
            super(LoginType.PGS, uid, token);
            this.bindType = bindType;
        }
    }

    public static class ThirdUserInfo extends UserInfo {
        public String nickname;
        public String avatar;

        public ThirdUserInfo(LoginType type, String uid, String token) {
            super(type, uid, token);
        }
    }
}
