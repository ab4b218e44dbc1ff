/*
 * Launches the complaint screen with the activity's group id and the fixed value 2.
 */
package com.talvono.cp.ui.im.groupsetting

import com.talvono.cp.ui.im.complaint.ComplaintActivity

internal class OpenComplaintAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        ComplaintActivity.launch(activity, activity.groupId, 2)
    }
}
