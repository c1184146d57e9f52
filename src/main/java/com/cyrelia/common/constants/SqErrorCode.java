package com.cyrelia.common.constants;

/**
 * SDK error codes: a module prefix (1 login, 3 init) before a three-digit code.
 */
public class SqErrorCode {

    public static int code(int prefix, int code) {
        return prefix * 1000 + code;
    }
}
