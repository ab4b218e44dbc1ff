package com.talvono.cp.im.ui

import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyFriendResult

/**
 * With a friend record, fills the view model from it and returns, so the IM profile lookup runs
 * only for non-friends.
 */
suspend fun loadChatPeer(target: C2CChatActivity, friend: MyFriendResult?) {
    if (friend != null) {
        target.viewModel.img = friend.head ?: ""
        target.viewModel.vip = friend.vip ?: 0
        target.viewModel.name = friend.username
        target.viewModel.remark = friend.remark ?: ""
        target.viewModel.userAvatarFrameId = friend.convHeadFrameId
        target.viewModel.premiumNumber = friend.noBeautiful
        return
    }
    // Not a friend: only the avatar is fetched from the IM profile
    target.viewModel.img = ImManager.getInstance().getUserInfo(target.userId)?.avatar ?: ""
}
