package com.cyrelia.common.base;

import java.util.Locale;

/**
 * Login types. A final class rather than an enum, so that {@code name} (also the plugin key and the
 * server's type) is a plain field, in Kotlin too. Instances are singletons: compare with == or equals.
 */
public final class LoginType {

    public static final LoginType STANDARD = new LoginType("STANDARD", 1, false, true);
    public static final LoginType GUEST = new LoginType("GUEST", 2, false, true);
    public static final LoginType GOOGLE = new LoginType("GOOGLE", 3, true, true);
    public static final LoginType FACEBOOK = new LoginType("FACEBOOK", 4, true, true);
    public static final LoginType PGS = new LoginType("PGS", 5, true, false);
    public static final LoginType UNKNOWN = new LoginType("UNKNOWN", -1, false, false);

    private static final LoginType[] VALUES = {STANDARD, GUEST, GOOGLE, FACEBOOK, PGS, UNKNOWN};

    public final String name;
    public final int code;
    private final boolean mThird;
    private final boolean mHasUI;

    private LoginType(String name, int code, boolean third, boolean hasUI) {
        this.name = name;
        this.code = code;
        mThird = third;
        mHasUI = hasUI;
    }

    public static LoginType[] values() {
        return VALUES.clone();
    }

    /**
     * The type of that name, in any case; UNKNOWN when there is none.
     */
    public static LoginType get(String name) {
        for (LoginType type : VALUES) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String lowerCase() {
        return name.toLowerCase(Locale.US);
    }

    public String capitalize() {
        return name.charAt(0) + lowerCase().substring(1);
    }

    /**
     * Signs in through another company's account.
     */
    public boolean isThird() {
        return mThird;
    }

    /**
     * Has a button of its own on the login screens.
     */
    public boolean hasUI() {
        return mHasUI;
    }

    @Override
    public String toString() {
        return name;
    }
}
