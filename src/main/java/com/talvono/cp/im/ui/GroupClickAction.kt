/*
 * Callable object that, when invoked, passes the group's id, name and image, with the search
 * activity, to ImManager's startGroup.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.im.ImManager

internal class GroupClickAction(
    private val activity: SearchMessageActivity,
    private val item: GroupEntity,
) : () -> Unit {

    override fun invoke() {
        ImManager.getInstance()
            .startGroup(activity, item.groupId, item.groupName, item.groupImage)
    }

}
