/*
 * Handles the friend picker's confirm action behind a click throttle, branching on an integer
 * mode. Mode 1 creates a group and mode 2 invites friends, both through the activity's view model.
 * Mode 4 posts the current selection over EventBus and closes the activity, and any other mode
 * does nothing.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.runtime.State
import com.talvono.cp.event.InviteFriendsEvent
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.ClickThrottle
import org.greenrobot.eventbus.EventBus

internal class GroupActionClick(
    private val type: Int,
    private val activity: SelectFriendsActivity,
    private val userId: String,
    private val selectFriends: State<List<MyFriendResult>?>
) : Function0<Unit> {

    override fun invoke() {
        ClickThrottle.click {
            when (type) {
                1 -> {
                    // An empty userId is passed on as null.
                    activity.viewModel.createGroup(activity, userId.ifEmpty { null })
                }

                2 -> {
                    activity.viewModel.inviteFriends(activity)
                }

                4 -> {
                    val list = selectFriends.value
                    EventBus.getDefault().post(InviteFriendsEvent(list!!))
                    activity.finish()
                }
            }
        }
    }

}
