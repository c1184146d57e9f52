/*
 * A process-wide map from login type to its screen resources. Registering a type again replaces
 * its entry, and the concurrent map lets threads register and look up safely.
 */
package com.cyrelia.login.ui;

import com.cyrelia.common.base.LoginType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginUIResRepo {

    private static final LoginUIResRepo INSTANCE = new LoginUIResRepo();

    private final Map<LoginType, LoginUIRes> mResMap = new ConcurrentHashMap<>();

    public static LoginUIResRepo getInstance() {
        return INSTANCE;
    }

    public void register(LoginType type, LoginUIRes res) {
        mResMap.put(type, res);
    }

    /** Null when the type has no screen resources. */
    public LoginUIRes get(LoginType type) {
        return mResMap.get(type);
    }
}
