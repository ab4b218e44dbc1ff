/*
 * Reads and writes the chat list for one signed-in user, split by the isShop flag into ordinary
 * conversations (0) and shopping conversations (1). Each lookup, list and bulk delete comes as a
 * pair, one per flag. Lists come back with the highest weight first.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvono.cp.dao.entity.ConversationEntity

@Dao
interface ConversationDao {
    /**
     * Runs on the caller's thread and returns null when that user has no ordinary conversation
     * with this id and group flag.
     */
    @Query("SELECT * FROM conversation_entity WHERE currentUserId = :currentUserId and itemId=:id and isGroup=:isGroup and isShop=0")
    fun getConversation(id: String, isGroup: Boolean, currentUserId: String): ConversationEntity?

    @Query("SELECT * FROM conversation_entity WHERE currentUserId = :currentUserId and itemId=:id and isGroup=:isGroup and isShop=1")
    fun getShoppingConversation(id: String, isGroup: Boolean, currentUserId: String): ConversationEntity?

    @Query("SELECT * FROM conversation_entity WHERE currentUserId = :currentUserId and isShop=0 ORDER BY weight DESC")
    suspend fun getAllConversationList(currentUserId: String): List<ConversationEntity>

    @Query("SELECT * FROM conversation_entity WHERE currentUserId = :currentUserId and isShop=1 ORDER BY weight DESC")
    suspend fun getAllShoppingConversationList(currentUserId: String): List<ConversationEntity>

    /**
     * A row that clashes on the entity's primary key is overwritten, so this also works as an
     * update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConversation(conversationEntity: ConversationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConversations(conversationEntity: MutableList<ConversationEntity>)

    /**
     * Room matches the rows to delete by primary key; the passed entity's other fields are
     * ignored.
     */
    @Delete
    suspend fun deleteConversation(conversationEntity: ConversationEntity)

    /**
     * Shopping rows and other users' rows stay.
     */
    @Query("DELETE FROM conversation_entity WHERE currentUserId = :currentUserId and isShop=0")
    suspend fun deleteAllConversations(currentUserId: String)

    @Query("DELETE FROM conversation_entity WHERE currentUserId = :currentUserId and isShop=1")
    suspend fun deleteAllShoppingConversations(currentUserId: String)

    @Delete
    suspend fun deleteConversations(conversationEntity: MutableList<ConversationEntity>)

    /**
     * Removes this user's rows of the given IM conversation ids: "c2c_" + user id or "group_" +
     * group id, the id kept in oldId.
     */
    @Query("DELETE FROM Conversation_new1 WHERE currentUserId = :currentUserId AND (CASE WHEN isGroup THEN 'group_' ELSE 'c2c_' END || oldId) IN (:ids)")
    suspend fun deleteConversationList(ids: List<String>, currentUserId: String)
}
