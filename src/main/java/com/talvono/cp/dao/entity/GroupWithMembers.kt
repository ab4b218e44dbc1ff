package com.talvono.cp.dao.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills members with every GroupMemberEntity whose imGroupId equals group.id, or an empty
 * list.
 */
data class GroupWithMembers(
    @Embedded
    val group: GroupEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "imGroupId"
    )
    val members: List<GroupMemberEntity>
)
