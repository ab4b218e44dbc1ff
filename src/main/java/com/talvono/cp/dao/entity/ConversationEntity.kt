/*
 * Holds one conversation for a current user as a data class. Its id, owner, group flag, realId and
 * oldId are fixed; display, unread, mute and pinning fields can change in place.
 */
package com.talvono.cp.dao.entity

/**
 * id defaults to 0 when not supplied, and only userAvatarFrameId may be null.
 */
data class ConversationEntity(
    val id: Long = 0,
    val currentUserId: String,
    var image: String,
    var name: String,
    var remark: String,
    var userAvatarFrameId: String?,
    var vip: Int,
    val isGroup: Boolean,
    val realId: String,
    val oldId: String,
    var lastMessage: String,
    var lastTime: Long,
    var unreadNum: Int,
    var isMute: Boolean,
    var isTop: Boolean,
    var isPremiumNumber: Boolean,
    var topTime: Long,
    var sortTime: Long
)
