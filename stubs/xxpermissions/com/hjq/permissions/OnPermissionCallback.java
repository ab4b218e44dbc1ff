// Stand-in for XXPermissions (com.hjq.permissions, string-permission API up to 18.x), which no registry
// serves: checks through ContextCompat and requests through a headless fragment of the activity.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions: the granted ones; allGranted: whether every requested permission was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** permissions: the denied ones; doNotAskAgain: some of them can no longer be asked for. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
