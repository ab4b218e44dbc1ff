/*
 * Handles a tap on a member row. It enforces the selection limit, and on the "选择成员" select screen
 * it refuses members who disallow calls. Otherwise it toggles the member's selection in the view
 * model.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.runtime.State
import com.talvono.cp.result.GroupNumberResult
import com.hjq.toast.Toaster

internal class MemberClickAction(
    private val item: GroupNumberResult,
    private val maxCount: Int,
    private val activity: GroupMemberActivity,
    private val selectMemberList: State<List<GroupNumberResult>>,
) : () -> Unit {

    override fun invoke() {
        // Deselecting is always allowed. For example, with maxCount 3 and 3 already selected,
        // tapping an unselected member only shows a toast. A maxCount of -1 turns the limit off.
        if (item.isSelect.not() && maxCount != -1 && selectMemberList.value.size >= maxCount) {
            Toaster.show("最多可选${maxCount}人")
            return
        }
        if (activity.type == GroupMemberActivity.TYPE_SELECT_MEMBER && activity.title == "选择成员") {
            if (item.allowCallMe.not()) {
                Toaster.show("对方已关闭通话权限，无法通话")
                return
            }
        }
        activity.viewModel.changeSelect(item)
    }

}
