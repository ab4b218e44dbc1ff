/*
 * Room queries for stored chat backgrounds, one per chat id, group flag and signed-in user.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvono.cp.dao.entity.ChatBgEntity

@Dao
interface ChatBgDao {

    /**
     * Non-suspend, so it runs on the calling thread; returns null when nothing matches.
     */
    @Query("SELECT * FROM chat_bg where itemId=:id and isGroup=:isGroup and currentUserId=:currentUserId")
    fun getChatBg(id: String, isGroup: Boolean, currentUserId: String): ChatBgEntity?

    @Query("SELECT * FROM chat_bg ")
    suspend fun getAllChatBg(): List<ChatBgEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatBg(entity: ChatBgEntity)

    /**
     * Clears the rows of every user.
     */
    @Query("DELETE FROM chat_bg")
    suspend fun deleteAllChatBg()

}
