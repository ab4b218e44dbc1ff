/*
 * Saves friend records through the app database's friend DAO after stamping each one with the
 * current account's id.
 */
package com.talvono.cp.extens

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.result.MyFriendResult

suspend fun List<MyFriendResult>.insertDB() {
    this.onEach {
        val userInfo = SwitchAccountManager.getCurrent()
        // With no current account the template yields the string "null", not an empty id.
        it.currentUserId = "${userInfo?.userId}"
    }
    val appDatabase = AppDatabase.getDatabase(MyApplication.instance)
    appDatabase.getFriendDao().insertFriends(this@insertDB)
}

@JvmName("insertDBOf") suspend fun insertDB(list: List<MyFriendResult>) = list.insertDB()
