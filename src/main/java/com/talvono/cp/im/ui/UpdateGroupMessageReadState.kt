/*
 * Saves a message's read-user list to the database. Unless that list is as long as the member
 * list, it then puts the updated bean into the model's list, holding the model's mutex and doing
 * the swap on the main thread.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.entity.ReadMessageEntity
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun updateGroupMessageReadState(
    viewModel: ChatGroupViewModel,
    message: BaseMessageBean,
    bean: GroupMessageBean,
    list: List<V2TIMGroupMemberInfo>?
) {
    val readMessage =
        AppDatabase.getDatabase(MyApplication.instance)
            .getReadMessageDao()
    val readMessageEntity =
        ReadMessageEntity(message.msgId ?: "", bean.readUserList)
    readMessage.insertReadMessage(readMessageEntity)

    // Two nulls also compare equal here and return early.
    if (bean.readUserList?.size == list?.size) {
        return
    }
    viewModel.mutex.withLock {
        // Matches by message equality, and the last occurrence wins; replaceGroupMessage then
        // checks the id again.
        val index =
            viewModel.messageList.indexOfLast { bean.message == it.message }
        if (index != -1) {
            withContext(Dispatchers.Main) { // 切换到主线程来更新 UI
                replaceGroupMessage(viewModel, index, bean)
            }
        }
    }

}
