/*
 * Collects values into a single Android Bundle through typed put methods and hands that same
 * Bundle out through get. Every put method forwards its key and value unchanged to the one shared
 * Bundle, so callers can fill it step by step and read it once at the end. Because Bundle keeps
 * one value per key, a later put with an existing key replaces the earlier value, even when the
 * two puts have different types.
 */
package com.cyrelia.common.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleDelegate {

    /**
     * The one Bundle that every put writes into and that get returns. It is created with the
     * delegate and never replaced, so all calls on one instance share it.
     */
    private final Bundle mBundle = new Bundle();

    public void putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        mBundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        mBundle.putLong(key, value);
    }

    public void putDouble(String key, double value) {
        mBundle.putDouble(key, value);
    }

    public void putString(String key, String value) {
        mBundle.putString(key, value);
    }

    public void putBooleanArray(String key, boolean[] value) {
        mBundle.putBooleanArray(key, value);
    }

    public void putIntArray(String key, int[] value) {
        mBundle.putIntArray(key, value);
    }

    public void putLongArray(String key, long[] value) {
        mBundle.putLongArray(key, value);
    }

    public void putDoubleArray(String key, double[] value) {
        mBundle.putDoubleArray(key, value);
    }

    public void putStringArray(String key, String[] value) {
        mBundle.putStringArray(key, value);
    }

    public void putByte(String key, byte value) {
        mBundle.putByte(key, value);
    }

    public void putChar(String key, char value) {
        mBundle.putChar(key, value);
    }

    public void putShort(String key, short value) {
        mBundle.putShort(key, value);
    }

    public void putFloat(String key, float value) {
        mBundle.putFloat(key, value);
    }

    public void putCharSequence(String key, CharSequence value) {
        mBundle.putCharSequence(key, value);
    }

    public void putParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
    }

    public void putParcelableArray(String key, Parcelable[] value) {
        mBundle.putParcelableArray(key, value);
    }

    /**
     * The wildcard lets a list of any Parcelable subtype be stored. The Bundle is handed the
     * caller's list object, not a copy made here.
     */
    public void putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mBundle.putParcelableArrayList(key, value);
    }

    /**
     * The SparseArray keeps its integer keys and is stored under the single string key.
     */
    public void putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        mBundle.putSparseParcelableArray(key, value);
    }

    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        mBundle.putIntegerArrayList(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
    }

    public void putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        mBundle.putCharSequenceArrayList(key, value);
    }

    /**
     * Unlike the Parcelable puts, a Serializable value goes through Java serialization if the
     * Bundle is later parceled.
     */
    public void putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        mBundle.putByteArray(key, value);
    }

    public void putShortArray(String key, short[] value) {
        mBundle.putShortArray(key, value);
    }

    public void putCharArray(String key, char[] value) {
        mBundle.putCharArray(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        mBundle.putFloatArray(key, value);
    }

    public void putCharSequenceArray(String key, CharSequence[] value) {
        mBundle.putCharSequenceArray(key, value);
    }

    /**
     * Returns the live Bundle, not a copy. Puts made after this call still show up in the Bundle
     * the caller already holds, and changes the caller makes to it are seen by later get calls.
     */
    public Bundle get() {
        return mBundle;
    }
}
