/*
 * Holds one member's profile within a group as a data class, with id defaulting to 0.
 */
package com.talvono.cp.dao.entity

/**
 * Only groupRemark can change after creation; it and userAvatarFrameId may be null.
 */
data class GroupMemberEntity(
    val id: Long = 0,
    val userId: String,
    val head: String,
    val username: String,
    val groupId: String,
    var groupRemark: String?,
    val rank: Int,
    val vip: Int,
    val userAvatarFrameId: String?,
    val isPremiumNumber: Boolean
)
