/*
 * Checks and requests the draw-over-other-apps permission. Before Android M it counts as granted,
 * and no request is made.
 */
package com.talvono.cp.voice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * 悬浮窗权限
 */
object OverlayPermissionUtils {

    fun hasOverlayPermission(activity: Activity): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)

    /** 打开本应用的悬浮窗权限设置页，结果回到 onActivityResult(requestCode) */
    fun requestOverlayPermission(activity: Activity, requestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // The package URI opens this app's own overlay setting rather than the list of all apps.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
        activity.startActivityForResult(intent, requestCode)
    }
}
