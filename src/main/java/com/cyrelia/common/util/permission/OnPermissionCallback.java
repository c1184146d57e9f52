/*
 * Callback for a permission request: onGranted must be implemented, while onDenied does nothing
 * unless a caller overrides it.
 */
package com.cyrelia.common.util.permission;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * 所有的权限都授予时回调
     */
    void onGranted(final List<String> granted,
                   final boolean isAll);

    /**
     * 所有权限中有任一不被允许时回调
     */
    default void onDenied(final List<String> denied,
                          final boolean isDoNotAskAgain) {
    }

}
