/*
 * Room queries for locally cached groups; none of them filter by the signed-in user.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.dao.entity.GroupWithMembers

@Dao
interface GroupDao {
    /**
     * Under Room's default abort strategy, inserting a group whose key already exists throws
     * instead of replacing it.
     */
    @Insert
    suspend fun insertGroup(group: GroupEntity)

    @Insert
    suspend fun insertGroups(groups: MutableList<GroupEntity>)

    @Delete
    suspend fun deleteGroup(group: GroupEntity)

    @Query("DELETE FROM my_group")
    suspend fun deleteAllGroups()

    @Query("SELECT * FROM my_group WHERE group_id = :groupId")
    suspend fun getGroupById(groupId: String): GroupEntity?

    //关联查询
    @Transaction
    @Query("SELECT * FROM my_group")
    suspend fun getMyGroupList(userId: String): List<GroupEntity>

    @Transaction
    @Query("SELECT * FROM my_group WHERE group_id = :groupId")
    suspend fun getGroupWithMembers(groupId: String): List<GroupWithMembers>


}
