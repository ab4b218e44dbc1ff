/*
 * Friend rows for each signed-in user, tagged with currentUserId; the list and bulk-delete calls
 * stay within that user.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvono.cp.result.MyFriendResult

@Dao
interface FriendDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFriend(friendEntity: MyFriendResult)

    /**
     * The whole list is written in one call, and each clashing row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFriends(friendEntity: List<MyFriendResult>)

    @Query("SELECT * FROM my_friend_result WHERE currentUserId = :currentUserId")
    suspend fun getAllFriends(currentUserId: String): List<MyFriendResult>

    @Delete
    suspend fun deleteFriend(friendEntity: MyFriendResult)

    @Query("DELETE FROM my_friend_result WHERE currentUserId = :currentUserId")
    suspend fun deleteAllFriends(currentUserId: String)

    /**
     * Filters on userId alone, so the friend is removed under every current user.
     */
    @Query("DELETE FROM my_friend_result WHERE userId = :userId")
    suspend fun deleteFriendById(userId: String)

    /**
     * Matches on id, not userId, and runs on the calling thread.
     */
    @Query("SELECT * FROM my_friend_result WHERE id = :userId and currentUserId = :currentUserId")
    fun getFriend(userId: String, currentUserId: String): MyFriendResult

}
