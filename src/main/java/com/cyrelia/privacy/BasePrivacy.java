/*
 * Holds the current consent record for a privacy implementation and notifies every registered
 * listener when a subclass supplies a record that differs, by equals, from the stored one.
 */
package com.cyrelia.privacy;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public abstract class BasePrivacy implements IPrivacy {

    /**
     * Starts as an empty record with status 0, so getConsentInformation returns a non-null value
     * before any update arrives.
     */
    private ConsentInformation mConsentInformation = new EmptyConsentInformation(0);
    /**
     * Being a set, registering the same listener twice stores it once, so it is notified once per
     * change.
     */
    protected final Set<OnConsentUpdateListener> mOnConsentUpdateListeners = new HashSet<>();

    @Override
    public ConsentInformation getConsentInformation(Activity activity) {
        return mConsentInformation;
    }

    @Override
    public void registerConsentUpdateListener(Bundle configData, OnConsentUpdateListener listener) {
        mOnConsentUpdateListeners.add(listener);
    }

    protected void updateConsentInformation(ConsentInformation consentInformation) {
        // Equal records are dropped, so listeners fire only on a real change; a null argument
        // would throw here.
        if (consentInformation.equals(mConsentInformation)) {
            return;
        }
        mConsentInformation = consentInformation;
        for (OnConsentUpdateListener listener : mOnConsentUpdateListeners) {
            if (listener != null) {
                listener.onConsentUpdate(consentInformation);
            }
        }
    }
}
