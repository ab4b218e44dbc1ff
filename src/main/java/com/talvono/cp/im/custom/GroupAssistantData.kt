/*
 * Every property is a non-null var, so a caller can update an instance in place after creating it.
 */
package com.talvono.cp.im.custom

data class GroupAssistantData(
    var attr: AttrsData,
    var createTime: String,
    var groupId: String,
    var groupImg: String,
    var groupName: String,
    var helperId: String,
    var operation: Int,
    var type: String,
    var userIds: String
)
