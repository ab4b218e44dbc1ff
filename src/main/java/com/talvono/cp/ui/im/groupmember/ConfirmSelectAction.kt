/*
 * Wraps the confirm action so each invocation passes a new CallMembersAction for the current
 * selection to ClickThrottle.click.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.runtime.State
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.widget.ClickThrottle

class ConfirmSelectAction(
    private val activity: GroupMemberActivity,
    private val selectMemberList: State<List<GroupNumberResult>>,
) : () -> Unit {

    override fun invoke() {
        ClickThrottle.click(CallMembersAction(activity, selectMemberList))
    }
}
