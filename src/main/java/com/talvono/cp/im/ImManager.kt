package com.talvono.cp.im

import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.insertDB
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.result.MyFriendResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp

/**
 * 刷新好友列表
 */
fun refreshFriendList() {
    // Errors do nothing, so the stored list stays unchanged.
    handleNetworkErrors(
        rxhttp = RxHttp.get("/im/user/friend/list").toObservableResponseList(MyFriendResult::class.java),
        success = {
            GlobalScope.launch {
                // Clears the current account's friends before inserting the fresh list, so removed
                // friends don't remain. With no current account, the string "null" is passed.
                AppDatabase.getDatabase(MyApplication.instance)
                    .friendDao
                    .deleteAllFriends(SwitchAccountManager.getCurrent()?.userId.toString())
                insertDB(it)
            }
        },
        error = {

        }
    ).subscribe()
}
