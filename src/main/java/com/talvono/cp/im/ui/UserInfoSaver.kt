/*
 * Writes a fetched user's profile into the stored conversation and friend rows of the chat's
 * target for the current account. Besides name, avatar and vip, it also copies the avatar frame id
 * and premium-number flag.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.result.UserInfoResult

internal class UserInfoSaver(
    private val model: ChatC2CViewModel,
    private val userInfo: UserInfoResult
) {

    /**
     * Only rows that already exist are updated; a missing conversation or friend is not inserted.
     */
    suspend fun save() {
        val conv = AppDatabase.getDatabase(MyApplication.instance).getConversationDao()
            .getConversation(model.targetId, model.isGroup(), SwitchAccountManager.current?.userId ?: "")
        if (conv != null) {
            conv.name = userInfo.username ?: ""
            conv.image = userInfo.head ?: ""
            conv.vip = userInfo.vip
            conv.userAvatarFrameId = userInfo.convHeadFrameId
            // A null noBeautiful becomes false and is stored on the conversation under the name
            // isPremiumNumber.
            conv.isPremiumNumber = userInfo.noBeautiful ?: false
            AppDatabase.getDatabase(MyApplication.instance).getConversationDao().insertConversation(conv)
        }
        // The friend lookup keys only on the target and account ids, not on the group flag.
        val friend = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
            .getFriend(model.targetId, SwitchAccountManager.current?.userId ?: "")
        if (friend != null) {
            friend.username = userInfo.username ?: ""
            friend.head = userInfo.head ?: ""
            friend.vip = userInfo.vip
            friend.convHeadFrameId = userInfo.convHeadFrameId
            // The same null-to-false rule applies here, with the field keeping its noBeautiful
            // name on the friend row.
            friend.noBeautiful = userInfo.noBeautiful ?: false
            AppDatabase.getDatabase(MyApplication.instance).getFriendDao().insertFriend(friend)
        }
    }
}
