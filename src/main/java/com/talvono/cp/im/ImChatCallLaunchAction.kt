/*
 * Opens the call screen for callSession directly, without a permission request. One-to-one calls
 * go to RtcActivity and group calls go to RtcGroupActivity. Afterwards the entry is removed from
 * the view model so the dialog stops showing it.
 */
package com.talvono.cp.im

import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.RtcActivity
import com.talvono.cp.im.voice.RtcGroupActivity
import com.talvono.cp.result.CallUser

class ImChatCallLaunchAction(
    private val callSession: CustomImCallMessageContent,
    private val fragment: ImDialogHelp.ImChatDialogFragment,
    private val owner: CallResult.CallUser?
) : () -> Unit {

    override fun invoke() {
        if (!callSession.isGroup) {
            RtcActivity.launch(
                fragment.requireContext(),
                owner?.userId ?: "",
                owner?.username ?: "",
                owner?.head ?: "",
                callSession.data?.type ?: 1,
                false,
                true
            )
            fragment.viewModel.remove(callSession)
        } else {
            // Group members are mapped to CallUser values. If data or users is null, null is
            // passed instead of a list.
            RtcGroupActivity.launch(
                fragment.requireContext(),
                callSession.targetId,
                callSession.data?.users?.map { CallUser(it.userId, it.username, it.head) },
                true,
                false
            )
            fragment.viewModel.remove(callSession)
        }
    }
}
