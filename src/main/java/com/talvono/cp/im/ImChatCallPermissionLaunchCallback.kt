/*
 * Handles the permission result when no call is running. Once both permissions are granted, it
 * opens RtcActivity or RtcGroupActivity from the fragment's context and removes the entry from the
 * view model. A denial only shows a toast.
 */
package com.talvono.cp.im

import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.RtcActivity
import com.talvono.cp.im.voice.RtcGroupActivity
import com.talvono.cp.result.CallUser
import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster

class ImChatCallPermissionLaunchCallback(
    private val callSession: CustomImCallMessageContent,
    private val fragment: ImDialogHelp.ImChatDialogFragment,
    private val owner: CallResult.CallUser?
) : OnPermissionCallback {
    override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
        // With a partial grant, the entry stays in the list and no screen opens.
        if (!allGranted) {
            return
        }
        if (!callSession.isGroup) {
            RtcActivity.launch(
                fragment.requireContext(),
                owner?.userId ?: "",
                owner?.username ?: "",
                owner?.head ?: "",
                callSession.data?.type ?: 1,
                false
            )
            fragment.viewModel.remove(callSession)
        } else {
            // Only isSend = false is named here, so any other optional parameters keep their
            // defaults, unlike the direct launch in ImChatCallLaunchAction.
            RtcGroupActivity.launch(
                fragment.requireContext(),
                callSession.targetId,
                callSession.data?.users?.map { CallUser(it.userId, it.username, it.head) },
                isSend = false
            )
            fragment.viewModel.remove(callSession)
        }
    }

    override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
        super.onDenied(permissions, doNotAskAgain)
        Toaster.show("获取权限失败")
    }
}
