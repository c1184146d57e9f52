/*
 * An immutable IUserInfo: uid, type and token are fixed at construction and returned unchanged, so
 * a different user needs a new instance.
 */
package com.cyrelia.platform37.user;

import com.cyrelia.common.user.IUserInfo;

/**
 * The logged-in user as the game sees it.
 */
public class SqUserInfo implements IUserInfo {

    private final String uid;
    private final String type;
    private final String token;

    public SqUserInfo(String uid, String type, String token) {
        this.uid = uid;
        this.type = type;
        this.token = token;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getToken() {
        return token;
    }
}
