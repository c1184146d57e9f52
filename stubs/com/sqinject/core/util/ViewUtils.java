// Stand-in for the maker's view-binding library (com.sqinject): required, typed view lookups by id name.
package com.sqinject.core.util;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Throws IllegalStateException, naming desc, when the view is missing or not a cls. */
    public static <T> T findRequiredViewAsType(View source, String idName, String desc, Class<T> cls) {
        View view = IdUtils.findViewByName(idName, source);
        if (view == null) {
            throw new IllegalStateException("Required view '" + idName + "' for " + desc + " was not found");
        }
        if (!cls.isInstance(view)) {
            throw new IllegalStateException("View '" + idName + "' for " + desc + " is a "
                    + view.getClass().getName() + ", not a " + cls.getName());
        }
        return cls.cast(view);
    }
}
