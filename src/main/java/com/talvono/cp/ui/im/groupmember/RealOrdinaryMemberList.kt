/*
 * Supplies the ordinary member list from a Compose State each time it is invoked. When any
 * selection mode other than NONE is active, it leaves out the current user's own entry.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.runtime.State
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.im.SelectType

internal class RealOrdinaryMemberList(
    private val isSelect: SelectType,
    private val ordinaryMemberListDelegate: State<List<GroupNumberResult>?>,
    private val activity:GroupMemberActivity
) : Function0<List<GroupNumberResult>?> {
    override fun invoke(): List<GroupNumberResult>? {
        return if (isSelect == SelectType.NONE) {
            ordinaryMemberListDelegate.value
        } else {
            return ordinaryMemberListDelegate.value?.filter {
                // Matching uses the string form of userId; a null list stays null.
                it.userId.toString() != activity.selfUserId
            }
        }
    }
}
