/*
 * Handles the result of the group call permission request. Only when every requested permission is
 * granted does it open RtcGroupActivity, passing the call flags and optional user list as extras.
 * A denial or partial grant shows a failure toast instead.
 */
package com.talvono.cp.im.voice

import android.content.Context
import android.content.Intent
import com.talvono.cp.result.CallUser
import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster

class LaunchPermissionCallback(
    private val context: Context,
    private val targetId: String?,
    private val isSend: Boolean,
    private val invite: Boolean,
    private val isRestoreState: Boolean,
    private val users: List<CallUser>?
) : OnPermissionCallback {
    override fun onGranted(
        permissions: MutableList<String>,
        all: Boolean
    ) {
        // A partial grant counts as failure, so the screen does not open with only some
        // permissions.
        if (all) {
            val intent = Intent(context, RtcGroupActivity::class.java)
            intent.putExtra("targetId", targetId)
            intent.putExtra("isSend", isSend)
            intent.putExtra("invite", invite)
            intent.putExtra("isRestoreState", isRestoreState)
            // When users is null, the extra is left out, so the receiving screen must handle its
            // absence.
            users?.let {
                intent.putExtra("users", ArrayList(it))
            }
            context.startActivity(intent)
        } else {
            Toaster.show("获取权限失败")
        }
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        super.onDenied(permissions, never)
        Toaster.show("获取权限失败")
    }
}
