/*
 * Builds the text that explains why permissions are requested. getPermissionDescription turns
 * permissions into display names through PermissionNameConvert and writes one "name, colon,
 * description" line for each. permissionsToDescription matches a name against localized string
 * resources and falls back to the name itself.
 */
package com.talvono.cp.util

import android.content.Context
import com.talvono.cp.R

/**
 * 权限转使用描述
 */
object PermissionDescriptionConvert {
    /**
     * 根据权限列表获取使用权限描述
     */
    @JvmStatic
    fun getPermissionDescription(context: Context, permissions: List<String?>?): String {

        val resultText = StringBuilder()

        val permissionNames = PermissionNameConvert.permissionsToNames(context, permissions)
        for (permissionName in permissionNames) {
            resultText.append(permissionName)
                .append(context.getString(R.string.common_permission_colon))
                .append(permissionsToDescription(context, permissionName))
                .append("\n")
        }

        // Trimming characters up to ' ' removes the final newline and any surrounding whitespace
        // or control characters; an empty name list gives "".
        return resultText.toString().trim { it <= ' ' }
    }

    /**
     * 将权限名称转换成描述
     */
    private fun permissionsToDescription(context: Context, permissionName: String): String {
        // Names are compared with the current locale's resource strings, while the descriptions
        // are fixed Chinese text; for example, the location name maps to a line about getting the
        // current city to recommend the best-matching service providers. An unmatched name
        // produces the line "name: name".
        return if (context.getString(R.string.common_permission_location) == permissionName) {
            "用于获得当前城市定位，以便于推荐出最符合的服务者"
        }
        else if  (context.getString(R.string.common_permission_storage) == permissionName) {
            "用于更新版本、上传头像、保存图片等业务"
        }
        else if  (context.getString(R.string.common_permission_image_and_video) == permissionName) {
            "用于上传头像、保存图片等业务"
        }
        else if  (context.getString(R.string.common_permission_camera) == permissionName) {
            "用于上传头像、上传图片、扫描二维码等业务"
        }
        else {
            permissionName
        }
    }
}
