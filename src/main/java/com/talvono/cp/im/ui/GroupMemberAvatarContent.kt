package com.talvono.cp.im.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp

import com.talvono.cp.event.LongClickGroupMemberEvent

/**
 * Draws the long-pressed member's 40dp avatar, with its frame, inside a dialog.
 */
class GroupMemberAvatarContent(
    private val event: LongClickGroupMemberEvent
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, `$changed`: Int) {
        // When the change flags show nothing changed and the composer can skip, the body is
        // skipped. Tracing runs only while a trace is active.
        if ((`$changed` and 0x000000000000000B) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1317456240, `$changed`, -1, "com.talvono.cp.im.ui.GroupChatActivity.onEvent.<anonymous>.<anonymous>.<anonymous> (GroupChatActivity.kt:298)")
            }
            UserAvatarFrameWidget(
                size = 40.dp,
                avatarUrl = event.itemBean.userHead,
                headFrameId = event.itemBean.convHeadFrameId
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
