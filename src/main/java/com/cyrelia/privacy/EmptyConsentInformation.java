/*
 * A consent record that carries only a status code, grants no key and exposes an empty map;
 * BasePrivacy uses it as its starting value.
 */
package com.cyrelia.privacy;

import java.util.Collections;
import java.util.Map;

/**
 * 无用和初始化用
 */
public class EmptyConsentInformation implements ConsentInformation {

    protected final int mConsentStatus;

    public EmptyConsentInformation(int consentStatus) {
        mConsentStatus = consentStatus;
    }

    @Override
    public int getConsentStatus() {
        return mConsentStatus;
    }

    @Override
    public Map<String, Boolean> getUserConsentMap() {
        return Collections.emptyMap();
    }

    @Override
    public boolean checkUserConsent(String key) {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the status and only against other instances of this class, so two
        // records with status 0 are equal and the update is skipped.
        if (!(obj instanceof EmptyConsentInformation)) {
            return false;
        }
        ConsentInformation consentInformation = (ConsentInformation) obj;
        return mConsentStatus == consentInformation.getConsentStatus();
    }

    @Override
    public String toString() {
        return "ConsentInformation(" + getConsentStatus() + ")";
    }
}
