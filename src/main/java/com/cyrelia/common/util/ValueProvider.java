/*
 * Supplies a value that may be null; getOrElse returns the caller's default instead of null.
 */
package com.cyrelia.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ValueProvider<T> {

    @NonNull
    public T getOrElse(@NonNull  T defValue) {
        T value = get();
        return value != null ? value : defValue;
    }

    @Nullable
    public abstract T get();
}
