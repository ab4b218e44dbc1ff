/*
 * Handles a tap on a friend row. In MULTIPLE mode it toggles that friend through changeSelect. In
 * single mode it acts only for SHARE_FRIEND_CARD: it stores the friend and opens the share
 * confirmation dialog. Other single-select types do nothing.
 */
package com.talvono.cp.ui.msg.creategroup

import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.ui.im.SelectType

internal class SelectFriendsItemClickAction(
    private val selectType: SelectType,
    val activity: SelectFriendsActivity,
    val item: MyFriendResult,
    val type: Int
): () -> Unit {
    override fun invoke() {
        if (selectType == SelectType.MULTIPLE) {
            activity.viewModel.changeSelect(item)
        } else {
            if (type == SelectFriendsActivity.SHARE_FRIEND_CARD) {
                activity.viewModel.setUserFriend(item)
                activity.viewModel.setShowShareFriendsCardDialog(true)
            }
        }
    }
}
