/*
 * Copies the chat peer's profile into the activity's view model. With a friend record, six fields
 * are set: a null head or remark becomes an empty string and a null vip becomes 0, and the
 * function then returns early.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyFriendResult

suspend fun loadChatPeer(target: C2CChatActivity, friend: MyFriendResult?) {
    if (friend != null) {
        target.viewModel.setImg(friend.head ?: "")
        target.viewModel.setVip(friend.vip ?: 0)
        target.viewModel.setName(friend.username)
        target.viewModel.setRemark(friend.remark ?: "")
        target.viewModel.setUserAvatarFrameId(friend.convHeadFrameId)
        target.viewModel.setPremiumNumber(friend.noBeautiful)
        return
    }
    // Not a friend: only the avatar is fetched from the IM profile
    target.viewModel.setImg(ImManager.instance.getUserInfo(target.userId)?.avatar ?: "")
}
