/*
 * Maps Android permission strings to display names from string resources. Related permissions
 * share one name; for example, fine and coarse location both read as the location label.
 */
package com.talvono.cp.util

import android.Manifest
import android.content.Context
import com.talvono.cp.R

/**
 * 权限转名称
 */
object PermissionNameConvert {

    /** 权限列表转为不重复的名称列表 */
    @JvmStatic
    fun permissionsToNames(context: Context, permissions: List<String?>?): List<String> {
        val names = ArrayList<String>()
        permissions?.forEach { permission ->
            // 没有对应名称的权限用权限字符串本身
            val name = permissionToNameRes(permission)?.let { context.getString(it) } ?: permission ?: return@forEach
            // Deduplicates by display name and keeps first-seen order. Example: READ_MEDIA_IMAGES
            // plus READ_MEDIA_VIDEO yield a single entry.
            if (!names.contains(name)) names.add(name)
        }
        return names
    }

    /**
     * Returns the resource id for known permissions and null for anything else, including null.
     */
    private fun permissionToNameRes(permission: String?): Int? = when (permission) {
        Manifest.permission.CAMERA -> R.string.common_permission_camera
        Manifest.permission.RECORD_AUDIO -> R.string.common_permission_microphone
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO -> R.string.common_permission_image_and_video
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.MANAGE_EXTERNAL_STORAGE -> R.string.common_permission_storage
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION -> R.string.common_permission_location
        Manifest.permission.POST_NOTIFICATIONS -> R.string.common_permission_post_notifications
        else -> null
    }
}
