/*
 * Opens one member's details page, passing the member's user id as a string along with this
 * group's id.
 */
package com.talvono.cp.ui.im.groupsetting

import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.userdetails.UserDetailsActivity

internal class OpenUserDetailsAction(
    val activity: GroupSettingActivity,
    val item: GroupNumberResult
) : () -> Unit {
    override fun invoke() {
        UserDetailsActivity.launchWithGroup(activity, "${item.userId}", activity.groupId)
    }
}
