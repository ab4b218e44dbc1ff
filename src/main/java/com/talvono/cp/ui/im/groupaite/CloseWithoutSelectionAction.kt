/*
 * Closes the screen without a choice: subscribers get a SendAtMemberEvent carrying null, then the
 * activity finishes.
 */
package com.talvono.cp.ui.im.groupaite

import com.talvono.cp.event.SendAtMemberEvent
import org.greenrobot.eventbus.EventBus

internal class CloseWithoutSelectionAction(private val activity: GroupMemberAiteActivity) : () -> Unit {
    override fun invoke() {
        // 发送不带成员列表的@事件并关闭
        EventBus.getDefault().post(SendAtMemberEvent(null))
        activity.finish()
    }
}
