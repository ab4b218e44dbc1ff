/*
 * Permission result callback that ignores grants and leaves denials to the OnPermissionCallback
 * default handling.
 */
package com.talvono.cp.im.ui

import com.hjq.permissions.OnPermissionCallback

internal class ImPermissionCallback : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        super.onDenied(permissions, doNotAskAgain)
    }
}
