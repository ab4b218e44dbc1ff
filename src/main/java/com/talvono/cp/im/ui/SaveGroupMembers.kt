/*
 * Replaces all stored group members with the given list: every row is deleted first and the
 * members are inserted after, so an empty list leaves none.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.entity.GroupMemberEntity

suspend fun saveGroupMembers(members: List<GroupMemberEntity>) {
    AppDatabase.getDatabase(MyApplication.instance.applicationContext).groupMember()
        .deleteAllGroupMembers()
    AppDatabase.getDatabase(MyApplication.instance.applicationContext).groupMember()
        .insertGroupMembers(members)
}
