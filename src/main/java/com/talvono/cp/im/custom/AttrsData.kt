/*
 * Holds one flat set of attribute values, with no behavior of its own: ids, usernames, heads and
 * vip levels for operator, invited, old, new and current boss, quitting and joining users, plus
 * joined and kicked user lists and a disable reason.
 */
package com.talvono.cp.im.custom

/**
 * Only source is a val, so every other property can be reassigned after construction. Only source
 * and inviteUserId accept null. Vip types differ: operatorUserVip and inviteUserVip are Int, while
 * the other vip fields are String. Generated equals, hashCode and copy cover all constructor
 * properties.
 */
data class AttrsData(
        val source: Int?,
        var operatorUserId: String,
        var joinId: String,
        var operatorUserVip: Int,
        var operatorUserHead: String,
        var operatorUsername: String,
        var joinUserList: List<JoinUserListData>,
        var kickedUserList: List<JoinUserListData>,
        var inviteUsername: String,
        var inviteUserHead: String,
        var inviteUserId: String?,
        var inviteUserVip: Int,
        var oldBossId: String,
        var oldBossUsername: String,
        var oldBossHead: String,
        var oldBossVip: String,
        var newBossId: String,
        var newBossUsername: String,
        var newBossHead: String,
        var newBossVip: String,
        var bossId: String,
        var bossUsername: String,
        var bossHead: String,
        var bossVip: String,
        var id: String,
        var username: String,
        var head: String,
        var vip: String,
        var quitUsername: String,
        var quitUserVip: String,
        var quitUserId: String,
        var quitUserHead: String,
        var disableReason: String,
        var joinUsername: String,
        var joinUserId: String,
        var joinUserHead: String,
        var joinUserVip: String
)
