/*
 * Looks up the locally stored friend record for userId under the current account and publishes it
 * into Compose state, so readers recompose once it arrives.
 */
package com.talvono.cp.ui.userdetails

import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.result.MyFriendResult

internal class FriendLoader(
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val friend: androidx.compose.runtime.MutableState<MyFriendResult?>,
) {
    suspend fun load() {
        val friendDao = AppDatabase.getDatabase(activity).getFriendDao()
        // load suspends, so it must run in a coroutine; the record is keyed on both the viewed
        // user and the current account.
        friend.value = friendDao.getFriend(userId, SwitchAccountManager.getCurrent()?.userId.toString())
    }
}
