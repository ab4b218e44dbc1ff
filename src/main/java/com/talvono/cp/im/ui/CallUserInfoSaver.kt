/*
 * Copies a fetched user's name, avatar and vip flag into the stored conversation and friend rows
 * for the chat's target, scoped to the currently signed-in account.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.result.UserInfoResult

internal class CallUserInfoSaver(
    private val model: ChatC2CViewModel,
    private val userInfo: UserInfoResult
) {

    /**
     * Each row is updated only if it already exists, so a missing conversation or friend is never
     * created here. A null username or head is stored as an empty string.
     */
    suspend fun save() {
        val conv = AppDatabase.getDatabase(MyApplication.instance).getConversationDao()
            .getConversation(model.targetId, model.isGroup(), SwitchAccountManager.current?.userId ?: "")
        if (conv != null) {
            conv.name = userInfo.username ?: ""
            conv.image = userInfo.head ?: ""
            conv.vip = userInfo.vip
            AppDatabase.getDatabase(MyApplication.instance).getConversationDao().insertConversation(conv)
        }
        // The friend lookup keys on the target and account only, while the conversation lookup
        // also passes whether the chat is a group.
        val friend = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
            .getFriend(model.targetId, SwitchAccountManager.current?.userId ?: "")
        if (friend != null) {
            friend.username = userInfo.username ?: ""
            friend.head = userInfo.head ?: ""
            friend.vip = userInfo.vip
            AppDatabase.getDatabase(MyApplication.instance).getFriendDao().insertFriend(friend)
        }
    }
}
