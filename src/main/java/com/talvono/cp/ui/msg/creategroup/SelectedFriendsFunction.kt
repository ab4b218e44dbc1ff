/*
 * Flattens every group of the character-keyed friend map into one list and keeps only the friends
 * whose isSelect is true.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.runtime.State
import com.talvono.cp.result.MyFriendResult

class SelectedFriendsFunction(
    private val friendList: State<Map<Char, List<MyFriendResult>>>,
) : () -> List<MyFriendResult>? {
    override fun invoke(): List<MyFriendResult>? {
        return friendList.value?.values?.flatten()
            ?.filter { it.isSelect }
    }
}
