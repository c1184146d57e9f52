package com.cyrelia.common.net.sq;

/**
 * The "state" of the SDK server's answers.
 */
public class ServerState {

    public static final int SUCCESS = 1;
    /** The user's token is no longer valid: the user must log in again. */
    public static final int TOKEN_INVALID = 401;
    public static final int ACCOUNT_BANNED = 403;

    public static boolean isAccountBanned(int state) {
        return state == ACCOUNT_BANNED;
    }
}
