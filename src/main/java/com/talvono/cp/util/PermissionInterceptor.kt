/*
 * Intercepts XXPermissions requests. Before any system prompt, a dialog explains the requested
 * permissions, and only confirming it launches the real request; cancelling reports every
 * requested permission as denied. After a denial, the callback is told first. Then permanently
 * denied permissions get a dialog leading to the app's settings page, and the rest get a toast
 * naming them.
 */
package com.talvono.cp.util

import android.app.Activity
import android.app.AlertDialog
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster

/**
 * 权限申请拦截器：申请前先说明用途；被永久拒绝时引导去设置页
 */
class PermissionInterceptor : IPermissionInterceptor {

    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        // Because the dialog is not cancelable, it closes only through its buttons. Declining
        // counts as a normal, not permanent, denial of all requested permissions.
        AlertDialog.Builder(activity)
            .setTitle("权限说明")
            .setMessage(PermissionDescriptionConvert.getPermissionDescription(activity, allPermissions))
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ ->
                PermissionFragment.launch(activity, allPermissions, this, callback)
            }
            .setNegativeButton("取消") { _, _ ->
                callback?.onDenied(allPermissions, false)
            }
            .show()
    }

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?
    ) {
        // The callback hears the denial before any dialog or toast appears, so caller logic runs
        // whatever the user does next.
        callback?.onDenied(deniedPermissions, doNotAskAgain)
        // The names are already deduplicated and are joined with the Chinese enumeration comma.
        // Example: camera and storage permissions become one string such as 相机、存储.
        val names = PermissionNameConvert.permissionsToNames(activity, deniedPermissions).joinToString("、")
        // Only a permanent denial offers the settings page, since asking again would not show a
        // system prompt.
        if (doNotAskAgain) {
            AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage("${names}已被拒绝，请在设置页中手动授予")
                .setPositiveButton("前往设置") { _, _ ->
                    XXPermissions.startPermissionActivity(activity, deniedPermissions)
                }
                .setNegativeButton("取消", null)
                .show()
        } else {
            Toaster.show("授权失败，请授予${names}")
        }
    }
}
