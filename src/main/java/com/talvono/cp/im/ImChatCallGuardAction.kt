/*
 * Starts joining the call in callSession. If RtcManager already reports a running call, it only
 * raises the shared confirm flag, and ImChatCallRequestAction or ImChatDismissConfirmAction later
 * settles that dialog. Otherwise it asks for microphone and camera access, and
 * ImChatCallPermissionLaunchCallback opens the call screen.
 */
package com.talvono.cp.im

import androidx.compose.runtime.MutableState
import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.util.PermissionInterceptor
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class ImChatCallGuardAction(
    private val fragment: ImDialogHelp.ImChatDialogFragment,
    private val isShowConfirmDialog: MutableState<Boolean>,
    private val callSession: CustomImCallMessageContent,
    private val owner: CallResult.CallUser?
) : () -> Unit {
    override fun invoke() {
        if (RtcManager.instance.isCalling) {
            // Already in a call: ask the user to confirm ending it first
            isShowConfirmDialog.value = true
            return
        }

        // The callback runs only after XXPermissions reports a result, so nothing is launched
        // synchronously here.
        XXPermissions.with(fragment.requireContext())
            .permission(
                arrayOf(
                    Permission.RECORD_AUDIO,
                    Permission.CAMERA
                )
            )
            .interceptor(PermissionInterceptor())
            .request(ImChatCallPermissionLaunchCallback(callSession, fragment, owner))
    }
}
