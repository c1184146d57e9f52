package com.cyrelia.common.exception;

/**
 * Where a caught exception happened.
 */
public enum BuglessActionType {
    DEV_CATCH, M_INIT, S_INIT, LOGIN, THIRD_LOGIN, USER_BIND,
    AGE_CONFIG, RECHARGE_LIMIT, CREATE_ORDER, IAP_PURCHASE
}
