/*
 * Room entity that stores one chat background (a type plus a value) for a conversation, kept
 * separately per current user and per group flag; an id of 0 lets Room generate the key.
 */
package com.talvono.cp.dao.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ChatBgEntity(
    /**
     * 主键
     */
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    /**
     * 会话id
     */
    val conversationId: String,
    /**
     * 是否群聊
     */
    val isGroup: Boolean,
    /**
     * 背景类型
     */
    val type: Int,
    /**
     * 背景值
     */
    val value: String,
    /**
     * 当前用户id
     */
    val currentUserId: String
)
