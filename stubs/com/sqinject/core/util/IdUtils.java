// Stand-in for the maker's view-binding library (com.sqinject): finds views by their id's resource name.
package com.sqinject.core.util;

import android.view.View;

public final class IdUtils {

    private IdUtils() {
    }

    /** The view under source whose id is named idName in the app's resources, or null. */
    public static View findViewByName(String idName, View source) {
        int id = source.getResources().getIdentifier(idName, "id", source.getContext().getPackageName());
        return id == 0 ? null : source.findViewById(id);
    }
}
