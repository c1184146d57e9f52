/*
 * Wraps a purchase token so equals and hashCode follow the string, letting it key maps and sets. A
 * null value makes both throw.
 */
package com.cyrelia.iap.base.id;

/**
 * A store purchase's token.
 */
public class PurchaseId {

    public final String value;

    public PurchaseId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PurchaseId && value.equals(((PurchaseId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
