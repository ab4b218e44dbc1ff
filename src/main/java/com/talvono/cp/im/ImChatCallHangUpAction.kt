/*
 * Declines a pending call entry and removes it from the dialog's view model. Only one-to-one
 * entries also send a hang-up message.
 */
package com.talvono.cp.im

import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.RtcManager

class ImChatCallHangUpAction(
    private val callSession: CustomImCallMessageContent,
    private val owner: CallResult.CallUser?,
    private val fragment: ImDialogHelp.ImChatDialogFragment
) : () -> Unit {

    override fun invoke() {
        if (!callSession.isGroup) {
            // A missing owner field is sent as an empty string, and a missing call type is sent as
            // 1.
            RtcManager.instance.sendHangUpMessage(
                callSession.data?.type ?: 1,
                owner?.userId ?: "",
                owner?.username ?: "",
                owner?.head ?: "",
                3
            )
        }
        fragment.viewModel.remove(callSession)
    }
}
