/*
 * Holds a group's id, name and image; only groupId is read-only.
 */
package com.talvono.cp.dao.entity

data class GroupEntity(
    val groupId: String,
    var groupName: String,
    var groupImage: String,
    var currentUserId: String
)
