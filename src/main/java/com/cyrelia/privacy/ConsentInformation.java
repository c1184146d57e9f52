package com.cyrelia.privacy;

import java.util.Map;

/**
 * The user's answer to a consent form: its status and the consent given per purpose.
 */
public interface ConsentInformation {

    int getConsentStatus();

    Map<String, Boolean> getUserConsentMap();

    boolean checkUserConsent(String key);
}
