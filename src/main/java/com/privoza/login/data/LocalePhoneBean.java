/*
 * An immutable pair of a region's shown description and its dialing code, both given to the
 * constructor.
 */
package com.privoza.login.data;

/**
 * A region of the phone page's area-code list.
 */
public class LocalePhoneBean {

    private final String mLocale;
    private final String mPhoneCode;

    public LocalePhoneBean(String localeDesc, String phoneCode) {
        mLocale = localeDesc;
        mPhoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return mPhoneCode;
    }

    public String getLocale() {
        return mLocale;
    }
}
