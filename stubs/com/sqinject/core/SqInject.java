// Stand-in for the maker's view-binding library (com.sqinject): binds a target through its <Class>$ViewBinder.
package com.sqinject.core;

import android.view.View;

public final class SqInject {

    private SqInject() {
    }

    /** Loads cls's "$ViewBinder" and lets it fill target from source; does nothing when cls has none. */
    @SuppressWarnings("unchecked")
    public static void bindView(Object target, Class<?> cls, View source) {
        Class<?> binderClass;
        try {
            binderClass = Class.forName(cls.getName() + "$ViewBinder", true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            ((ViewBinder<Object>) binderClass.getDeclaredConstructor().newInstance()).bindView(target, source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + binderClass.getName(), e);
        }
    }
}
