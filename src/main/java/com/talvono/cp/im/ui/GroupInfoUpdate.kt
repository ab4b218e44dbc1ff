/*
 * Copies a fetched group's name and image into the local database. The conversation row is
 * rewritten only when either field changed, and the group row is replaced. The name is then cached
 * through GroupUtils under the target id. A missing name or image is stored as an empty string.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.im.GroupUtils
import com.talvono.cp.result.MyGroupResult

internal suspend fun updateGroupInfo(
    result: MyGroupResult,
    viewModel: ChatGroupViewModel
) {
    val conversationDao =
        AppDatabase.getDatabase(MyApplication.getInstance()).conversationDao
    conversationDao.getConversation(
        result.id?.toString() ?: "",
        true,
        viewModel.currentUserId
    )?.let {
        val newConversation = it.copy(
            name = result.name ?: "",
            image = result.img ?: ""
        )
        // Data-class equality skips the write when neither field changed.
        if (newConversation != it) {
            val conversationDao =
                AppDatabase.getDatabase(MyApplication.getInstance()).conversationDao
            conversationDao.insertConversation(newConversation)
        }
    }
    val groupDao = AppDatabase.getDatabase(MyApplication.getInstance()).groupDao()
    // Without a local group row the function returns here, so GroupUtils is not updated.
    val group = groupDao.getGroupById(viewModel.groupId) ?: return
    group.groupName = result.name ?: ""
    group.groupImage = result.img ?: ""
    // insertGroup aborts on an existing groupId: the row is replaced by delete and insert.
    groupDao.deleteGroup(group)
    groupDao.insertGroup(group)
    GroupUtils.put(viewModel.targetId, result.name ?: "")
}
