package com.cyrelia.common.user;

public interface IUserInfo {

    String getUid();

    /** The login type's name. */
    String getType();

    String getToken();
}
