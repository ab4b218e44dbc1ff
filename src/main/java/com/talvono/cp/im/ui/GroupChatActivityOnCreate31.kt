/*
 * Suspend block that sets the view model's image to groupImage, or to an empty string when group
 * or groupImage is null.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.dao.entity.GroupEntity
import kotlinx.coroutines.CoroutineScope

internal class GroupChatActivityOnCreate31(
    private val activity: GroupChatActivity,
    private val group: GroupEntity?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        activity.viewModel.setImg(group?.groupImage ?: "")
    }
}
