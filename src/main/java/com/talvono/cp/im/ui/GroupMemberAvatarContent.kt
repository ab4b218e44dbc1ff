/*
 * A composable lambda that draws a 40 dp avatar for the long-pressed group member, taking the
 * image from userHead and the frame from convHeadFrameId.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.talvono.cp.event.LongClickGroupMemberEvent

class GroupMemberAvatarContent(
    private val event: LongClickGroupMemberEvent
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        UserAvatarFrameWidget(
            size = 40.dp,
            avatar = event.itemBean.userHead,
            frameId = event.itemBean.convHeadFrameId
        )
    }
}
