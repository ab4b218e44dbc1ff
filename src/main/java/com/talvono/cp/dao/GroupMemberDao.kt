/*
 * Room access to group membership rows keyed by group_id and user_id; inserts replace clashing
 * rows.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvono.cp.dao.entity.GroupMemberEntity

@Dao
interface GroupMemberDao {

    /**
     * Both single-member lookups run the same query, but this one takes userId first and the next
     * one takes groupId first, so check the argument order when switching between them.
     */
    @Query("SELECT * FROM group_member WHERE group_id = :groupId and user_id=:userId")
    fun getGroupMember(userId: String, groupId: String): GroupMemberEntity?

    @Query("SELECT * FROM group_member WHERE group_id = :groupId and user_id=:userId")
    fun getGroupMemberByGroupIdAndUserId(groupId: String, userId: String): GroupMemberEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupMember(member: GroupMemberEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupMembers(members: List<GroupMemberEntity>)

    /**
     * Empties the members of all groups.
     */
    @Query("DELETE FROM group_member")
    suspend fun deleteAllGroupMembers()

    @Query("DELETE FROM group_member WHERE group_id = :groupId ")
    suspend fun deleteGroupMembersByGroupId(groupId: String)

    @Delete
    suspend fun deleteGroupMember(member: GroupMemberEntity)

    /**
     * Removes these users from every group they appear in.
     */
    @Query("DELETE FROM group_member WHERE user_id in (:userIds)")
    suspend fun deleteGroupMembers(userIds: MutableList<Long>)
}
