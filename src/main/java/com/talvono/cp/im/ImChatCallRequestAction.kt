/*
 * Runs when the user confirms ending the current call in favour of a new one. It hides the confirm
 * dialog, asks for microphone and camera access and passes the result to
 * ImChatCallPermissionCallback.
 */
package com.talvono.cp.im

import androidx.compose.runtime.MutableState
import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.util.PermissionInterceptor
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class ImChatCallRequestAction(
    private val fragment: ImDialogHelp.ImChatDialogFragment,
    private val isShowConfirmDialog: MutableState<Boolean>,
    private val callSession: CustomImCallMessageContent,
    private val owner: CallResult.CallUser?
) : () -> Unit {

    override fun invoke() {
        // The dialog is hidden before the request, so it closes even when access is denied.
        isShowConfirmDialog.value = false

        XXPermissions.with(fragment.requireContext())
            .permission(
                arrayOf(
                    Permission.RECORD_AUDIO,
                    Permission.CAMERA
                )
            )
            .interceptor(PermissionInterceptor())
            .request(ImChatCallPermissionCallback(fragment, callSession, owner))
    }
}
