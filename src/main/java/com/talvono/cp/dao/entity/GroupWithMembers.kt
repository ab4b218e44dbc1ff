package com.talvono.cp.dao.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills members with every GroupMemberEntity whose groupId equals group.groupId, or an empty
 * list.
 */
data class GroupWithMembers(
    @Embedded
    val group: GroupEntity,
    @Relation(
        parentColumn = "groupId",
        entityColumn = "groupId"
    )
    val members: List<GroupMemberEntity>
)
