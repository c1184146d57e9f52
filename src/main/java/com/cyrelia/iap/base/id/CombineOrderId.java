package com.cyrelia.iap.base.id;

/**
 * The SDK's own order number (the confirmed order's "uuid"), which ties a store purchase to its order.
 */
public class CombineOrderId {

    public final String value;

    public CombineOrderId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CombineOrderId && value.equals(((CombineOrderId) o).value);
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
