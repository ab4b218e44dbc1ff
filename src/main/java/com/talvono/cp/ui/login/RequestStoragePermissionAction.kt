/*
 * Asks for permission to write external storage through XXPermissions with a
 * PermissionInterceptor. When every permission is granted, it hides the APK version notice and
 * shows the upgrade dialog instead.
 */
package com.talvono.cp.ui.login

import com.talvono.cp.util.PermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class RequestStoragePermissionAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        XXPermissions.with(activity)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant changes neither flag; the notice is hidden before the
                    // upgrade dialog is shown.
                    if (allGranted) {
                        activity.viewModel.setIsShowApkVersion(false)
                        activity.viewModel.setIsShowVersionUpgradeDialog(true)
                    }
                }

                // A denial falls through to the callback's default handling, so no view model flag
                // changes.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                }
            })
    }
}
