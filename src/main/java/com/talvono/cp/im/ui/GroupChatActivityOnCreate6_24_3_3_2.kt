/*
 * Requests the group call state through the view model, unless RtcManager reports a call in
 * progress, in which case only a toast is shown.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.voice.RtcManager
import com.hjq.toast.Toaster

internal class GroupChatActivityOnCreate6_24_3_3_2(
    private val activity: GroupChatActivity
) : () -> Unit {
    override fun invoke() {
        if (RtcManager.getInstance().isCalling) {
            Toaster.show("你当前正在通话中，无法加入")
        } else {
            activity.viewModel.getGroupCallState(activity.groupId, true)
        }
    }
}
