package com.cyrelia.iap.base.id;

/**
 * The m-layer order number ("moid") that the s-layer confirms.
 */
public class SqOrderId {

    public final String value;

    public SqOrderId(String moid) {
        value = moid;
    }

    @Override
    public String toString() {
        return value;
    }
}
