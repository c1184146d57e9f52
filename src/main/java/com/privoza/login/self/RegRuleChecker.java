package com.privoza.login.self;

import android.text.TextUtils;
import android.util.Patterns;

import com.privoza.login.base.PlatformConstants;

/**
 * The rules of account names, passwords, emails and phone numbers on the register, complete-info and bind pages.
 */
public class RegRuleChecker {

    private static final String SINGLE_TYPE = "single_type";
    private static final String INVALID_CHARACTERS = "invalid_characters";
    private static final String CONTAIN_SPACE = "contain_space";

    /** 6 to 18 letters, digits or underscores. */
    public static boolean isUserNameValid(String name) {
        return lengthCheck(name, 6, 18) && !containSpace(name) && !isContainOtherCharacters(name);
    }

    public static boolean lengthCheck(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }

    public static boolean containSpace(String text) {
        return text != null && text.matches(".*\\s.*");
    }

    /** Holds a character other than a letter, digit or underscore. */
    public static boolean isContainOtherCharacters(String text) {
        return text != null && !text.matches("\\w*");
    }

    public static boolean isPwdValid(String pwd) {
        return isPasswordInvalid(pwd) == null;
    }

    /**
     * Why the password is refused (CONTAIN_SPACE, INVALID_CHARACTERS: not a printable ASCII character, SINGLE_TYPE:
     * not both letters and digits), or null when it is allowed.
     */
    public static String isPasswordInvalid(String pwd) {
        if (containSpace(pwd)) {
            return CONTAIN_SPACE;
        }
        if (!pwd.matches("[!-~]+")) {
            return INVALID_CHARACTERS;
        }
        if (!pwd.matches(".*[A-Za-z].*") || !pwd.matches(".*\\d.*")) {
            return SINGLE_TYPE;
        }
        return null;
    }

    /** Holds something other than digits. */
    public static boolean isExceptNumberType(String text) {
        return !text.matches("\\d+");
    }

    public static boolean checkEmailFormat(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The email or phone number for display, its middle hidden: "ab***@mail.com", "+82-10****78".
     */
    public static String encryptedDisplay(String value, int bindType) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int end = bindType == PlatformConstants.SafetyBind.BINDTYPE_EMAIL ? value.indexOf('@') : value.length();
        int start = bindType == PlatformConstants.SafetyBind.BINDTYPE_PHONE ? value.indexOf('-') + 1 : 0;
        if (end < 0 || end - start <= 4) {
            return value;
        }
        int keepEnd = bindType == PlatformConstants.SafetyBind.BINDTYPE_EMAIL ? 0 : 2;
        StringBuilder masked = new StringBuilder(value.substring(0, start + 2));
        for (int i = start + 2; i < end - keepEnd; i++) {
            masked.append('*');
        }
        return masked.append(value.substring(end - keepEnd)).toString();
    }
}
