/*
 * Runs the confirm action of the member screen according to the activity's numeric type. Types 3,
 * 1, 8, 5 and 4 each hand off to one view-model call, and type 7 posts the selected members as a
 * call-member event and closes the screen. Any other type does nothing.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.runtime.State
import com.talvono.cp.event.GroupCallMemberEvent
import com.talvono.cp.result.CallUser
import com.talvono.cp.result.GroupNumberResult
import org.greenrobot.eventbus.EventBus

class CallMembersAction(
    private val activity: GroupMemberActivity,
    private val selectMemberList: State<List<GroupNumberResult>>
) : () -> Unit {
    override fun invoke() {
        if (activity.type == 3) {
            activity.viewModel.remove(activity.type)
        } else if (activity.type == 1) {
            activity.viewModel.addAdministrator()
        } else if (activity.type == 8) {
            activity.viewModel.removeAdministrator(activity.type)
        } else if (activity.type == 5) {
            activity.viewModel.addWhitelist()
        } else if (activity.type == 4) {
            activity.viewModel.bannedEnable()
        } else if (activity.type == 7) {
            GroupMemberActivity.flag = false
            activity.bool = true
            // Each selected member becomes a CallUser, with a null id, name or head replaced by an
            // empty string.
            EventBus.getDefault().post(GroupCallMemberEvent(ArrayList(
                selectMemberList.value.map {
                    CallUser(it.userId.orEmpty(), it.username.orEmpty(), it.head.orEmpty())
                })))
            activity.finish()
        }
    }
}
