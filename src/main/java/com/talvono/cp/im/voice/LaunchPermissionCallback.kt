/*
 * Permission callback that opens RtcActivity only when every requested permission is granted, with
 * the call parameters passed as intent extras. A partial grant and a denial both show the same
 * failure toast and start nothing.
 */
package com.talvono.cp.im.voice

import android.content.Context
import android.content.Intent
import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster

class LaunchPermissionCallback internal constructor(
    private val context: Context,
    private val targetId: String,
    private val name: String,
    private val image: String,
    private val isSend: Boolean,
    private val invite: Boolean,
    private val type: Int,
    private val isRestoreState: Boolean,
) : OnPermissionCallback {
    override fun onGranted(
        permissions: MutableList<String>,
        allGranted: Boolean,
    ) {
        if (allGranted) {
            // These extra keys must match the ones RtcActivity reads. The hang-up actions later
            // remove the "invite" key from that activity's intent.
            val intent = Intent(context, RtcActivity::class.java)
            intent.putExtra("targetId", targetId)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("isSend", isSend)
            intent.putExtra("invite", invite)
            intent.putExtra("type", type)
            intent.putExtra("isRestoreState", isRestoreState)
            context.startActivity(intent)
        } else {
            // Some permissions were granted but not all, so the call screen is not opened.
            Toaster.show("获取权限失败")
        }
    }

    override fun onDenied(
        permissions: MutableList<String>,
        doNotAskAgain: Boolean,
    ) {
        // The library's default denial handling runs before the toast.
        super.onDenied(permissions, doNotAskAgain)
        Toaster.show("获取权限失败")
    }
}
