/*
 * Supplies the managers list as a function value that reads the State on each call, so every call
 * returns the latest list.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.runtime.State

import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.im.SelectType

internal class RealManageListProvider(
    private val isSelect: SelectType,
    private val manageList: State<List<GroupNumberResult>?>,
    private val activity: GroupMemberActivity
) : () -> List<GroupNumberResult>? {
    // When selecting, the current user is left out of the managers list.
    override fun invoke(): List<GroupNumberResult>? {
        // A null list stays null, and the match is by string: a userId of 42 drops out when
        // selfUserId is "42".
        return if (isSelect == SelectType.NONE) manageList.value else manageList.value
            ?.mapNotNull { groupNumberResult ->
                if (groupNumberResult.userId.toString() != activity.selfUserId) groupNumberResult else null
            }
    }
}
