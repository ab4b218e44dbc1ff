/*
 * Resolves what a chat list shows for a Tencent IM conversation: its name, avatar, real id, VIP
 * level, avatar frame id and premium-number flag. It also joins user names into a colored hint
 * string. Group conversations branch on the group ID prefix "ct", "SAS" or other, and read UTF-8
 * byte values from the group's customInfo, taken from the first emission of ImManager.getGroup.
 * For one-to-one conversations, the Room friend row for the peer and current account is used when
 * it exists; otherwise the IM user profile's customInfo is used. SwitchAccountManager.current
 * decides which side of an "SAS" group is read.
 */
package com.talvono.cp.extens

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.JoinUserListData
import com.talvono.cp.im.ui.grouphelper.retrunNameStr
import com.talvono.cp.im.ui.grouphelper.toColorHtmlStr
import com.tencent.imsdk.v2.V2TIMConversation
import kotlinx.coroutines.flow.first
import java.nio.charset.StandardCharsets

/** 转成关键字高亮显示字符串*/
fun List<JoinUserListData>?.getConversationHintText(color: String = Constants.CHAT_HINT_TEXT_COLOR): String {
    // Names are appended with "、" before every entry except the first, so users A and B give
    // colored(A)、colored(B). A null or empty list returns "".
    var nameStr = ""
    this?.forEachIndexed { index, data ->
        if (index != 0) nameStr += "、"
        // Each entry's id, as a string, and its username go through retrunNameStr, and the result
        // is wrapped by toColorHtmlStr in the given color.
        val name = toColorHtmlStr(retrunNameStr(data.id.toString(), data.username), color)
        nameStr += name
    }
    return nameStr
}

/**
 * The extension and this plain function would both compile to a static method taking a list and a
 * color, so the JVM name keeps them apart.
 */
@JvmName("getConversationHintTextOf")
fun getConversationHintText(list: List<JoinUserListData>?, color: String = Constants.CHAT_HINT_TEXT_COLOR) =
    list.getConversationHintText(color)

//群昵称优先显示，直接注册备注 user
suspend fun V2TIMConversation.getName(): String {
    return if (type == V2TIMConversation.V2TIM_GROUP) {
        // customInfo values are byte arrays and are decoded as UTF-8 below. A missing group, group
        // info or map makes every lookup null, so the conversation's own showName is used.
        val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
        if (groupID.startsWith("ct")) {
            //CP的群
            val userId = SwitchAccountManager.current?.userId?.toIntOrNull()
            // A non-numeric or missing account id gives null and takes the else branch. For
            // example, "7" reads uUsername, "12" returns showName and "abc" reads uUsername.
            if (userId != null && userId >= 10) {
                // 当前账号 id 不小于 10 时直接显示会话名称
                showName
            } else {
                // 优先显示 uUsername，其次会话名称
                groupInfos?.get("uUsername")?.toString(StandardCharsets.UTF_8) ?: showName
            }
        } else if (groupID.startsWith("SAS")) {
            // saExt 第一项为当前账号时取 u 开头的字段，否则取 sa 开头的字段
            val inviterId = groupInfos?.get("saExt")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)

            // The first comma-separated item of saExt is compared as a string with the current id.
            // With saExt "1001,f,3,true" and current id "1001", uUsername is read; any other id
            // reads saName. With no saExt and no current account, null equals null, so uUsername
            // is chosen.
            val saKey = if (inviterId == SwitchAccountManager.current?.userId) {
                "uUsername"
            } else {
                "saName"
            }
            // A missing key falls back to showName.
            groupInfos?.get(saKey)?.toString(StandardCharsets.UTF_8) ?: showName
        } else {
            showName
        }
    } else {
        val appDatabase = AppDatabase.getDatabase(MyApplication.instance)
        val userId = SwitchAccountManager.current?.userId ?: ""
        // Room操作是同步
        val friend = appDatabase.getFriendDao().getFriend(userID, userId)
        // A non-empty remark wins. An empty or null remark drops to the friend's username.
        if (friend != null && !friend.remark.isNullOrEmpty()) {
            friend.remark!!
        } else if (friend != null) {
            friend.username
        } else {
            // 异步操作在同步调用
            val userFullInfo = ImManager.instance.getUser(userID).first()?.customInfo
            // Used only when no friend row exists. The nickname comes from the profile key
            // Tag_Profile_IM_Nick, and showName is used when that key is absent.
            val nickName =
                userFullInfo?.get("Tag_Profile_IM_Nick")?.toString(StandardCharsets.UTF_8)
                    ?: showName
            nickName

        }
    }
}

//群组单独设置头像，优先显示
suspend fun V2TIMConversation.getAvatar(): String {
    return if (type == V2TIMConversation.V2TIM_GROUP) {
        val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
        if (groupID.startsWith("ct")) {
            //CP的群
            val userId = SwitchAccountManager.current?.userId?.toIntOrNull()
            // Same id rule as getName: "12" returns faceUrl, while "7" or a non-numeric id tries
            // uHead first.
            if (userId != null && userId >= 10) {
                // 当前账号 id 不小于 10 时直接显示会话头像
                faceUrl
            } else {
                // 优先显示 uHead，其次会话头像
                groupInfos?.get("uHead")?.toString(StandardCharsets.UTF_8) ?: faceUrl
            }
        } else if (groupID.startsWith("SAS")) {
            // saExt 第一项为当前账号时取 u 开头的字段，否则取 sa 开头的字段
            val inviterId = groupInfos?.get("saExt")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)

            // Same side choice as getName, with uHead and saHead in place of the name keys.
            val saKey = if (inviterId == SwitchAccountManager.current?.userId) {
                "uHead"
            } else {
                "saHead"
            }
            groupInfos?.get(saKey)?.toString(StandardCharsets.UTF_8) ?: faceUrl
        } else {
            faceUrl
        }
    } else {
        val appDatabase = AppDatabase.getDatabase(MyApplication.instance)
        val userId = SwitchAccountManager.current?.userId ?: ""
        // Room操作是同步
        val friend = appDatabase.getFriendDao().getFriend(userID, userId)
        if (friend != null) {
            // A friend row always ends the lookup here, even when its head is null, in which case
            // faceUrl is used. The IM profile is never consulted.
            friend.head ?: faceUrl
        } else {
            // 异步操作在同步调用
            val userFullInfo = ImManager.instance.getUser(userID).first()?.customInfo
            // The profile key Tag_Profile_IM_Image supplies the avatar, with faceUrl as the
            // fallback.
            val face = userFullInfo?.get("Tag_Profile_IM_Image")?.toString(StandardCharsets.UTF_8)
                ?: faceUrl
            face
        }
    }
}

//群组实际的id
suspend fun V2TIMConversation.getRealId(): String {
    // Only "SAS" groups need the group flow. For "ct" and other groups the group ID is returned,
    // and for one-to-one conversations the peer's userID.
    if (type == V2TIMConversation.V2TIM_GROUP) {
        if (groupID.startsWith("ct")) {
            //CP的群
            return groupID
        } else if (groupID.startsWith("SAS")) {
            val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
            // saExt 第一项为当前账号时取它，否则取 uExt 第一项
            val inviterId = groupInfos?.get("saExt")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)
            // If the current account is the first item of saExt, that item is returned. Otherwise
            // the first item of uExt is returned. For example, saExt "1001,…" with current id
            // "2002" and uExt "2002,…" gives "2002".
            return if (inviterId == SwitchAccountManager.current?.userId) {
                // inviterId is null only when saExt is absent and no account is current, and then
                // the group ID is returned.
                inviterId ?: groupID
            } else {
                groupInfos?.get("uExt")
                    ?.toString(StandardCharsets.UTF_8)
                    ?.split(",")?.getOrNull(0)
                    ?: groupID
            }
        } else {
            return groupID
        }
    } else {
        return userID
    }
}

//联系人VIP
suspend fun V2TIMConversation.getVip(): Int? {
    // The ext strings are comma-separated. VIP is item 2 in a group's uExt/saExt but item 1 in the
    // profile's Tag_Profile_Custom_Ext.
    return if (type == V2TIMConversation.V2TIM_GROUP) {
        if (groupID.startsWith("ct")) {
            //CP的群
            val userId = SwitchAccountManager.current?.userId?.toIntOrNull()
            if (userId != null && userId >= 10) {
                // 当前账号 id 不小于 10 时不显示vip
                null
            } else {
                // 显示CP vip
                val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
                // uExt "1001,f7,5,true" gives 5. "1001,f7" has no item 2, and a non-numeric item
                // gives null.
                groupInfos?.get("uExt")
                    ?.toString(StandardCharsets.UTF_8)
                    ?.split(",")?.getOrNull(2)?.toIntOrNull()
            }
        } else if (groupID.startsWith("SAS")) {
            val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
            // saExt 第一项为当前账号时取 uExt，否则取 saExt
            val inviterId = groupInfos?.get("saExt")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)

            val saKey = if (inviterId == SwitchAccountManager.current?.userId) {
                "uExt"
            } else {
                "saExt"
            }
            // Same side choice as getName, but between whole ext strings: uExt when the current
            // account is the first saExt item, otherwise saExt itself.
            groupInfos?.get(saKey)?.toString(StandardCharsets.UTF_8)?.split(",")?.getOrNull(2)
                ?.toIntOrNull()
        } else {
            null
        }
    } else {
        val appDatabase = AppDatabase.getDatabase(MyApplication.instance)
        val userId = SwitchAccountManager.current?.userId ?: ""
        // Room操作是同步
        val friend = appDatabase.getFriendDao().getFriend(userID, userId)
        if (friend != null) {
            friend.vip
        } else {
            // 异步操作在同步调用
            val fullInfo = ImManager.instance.getUser(userID).first()?.customInfo
            // Profile ext "f7,5,true" gives VIP 5, read from item 1.
            val vip = fullInfo?.get("Tag_Profile_Custom_Ext")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(1)?.toIntOrNull()
            vip
        }
    }
}

// 联系人头像框
suspend fun V2TIMConversation.getAvatarFrameId(): String? {
    // The avatar frame id is item 1 of a group ext string and item 0 of the profile ext. It is
    // returned as a raw string without validation.
    return if (type == V2TIMConversation.V2TIM_GROUP) {
        if (groupID.startsWith("ct")) {
            //CP的群
            val userId = SwitchAccountManager.current?.userId?.toIntOrNull()
            if (userId != null && userId >= 10) {
                // 当前账号 id 不小于 10 时不显示头像框
                null
            } else {
                // 显示CP头像框
                val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
                // uExt "1001,f7,5,true" gives "f7". A string with no comma gives null.
                groupInfos?.get("uExt")
                    ?.toString(StandardCharsets.UTF_8)
                    ?.split(",")?.getOrNull(1)?.toString()
            }
        } else if (groupID.startsWith("SAS")) {
            val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
            // saExt 第一项为当前账号时取 uExt，否则取 saExt
            val inviterId = groupInfos?.get("saExt")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)

            val saKey = if (inviterId == SwitchAccountManager.current?.userId) {
                "uExt"
            } else {
                "saExt"
            }
            groupInfos?.get(saKey)?.toString(StandardCharsets.UTF_8)?.split(",")?.getOrNull(1)
                ?.toString()
        } else {
            null
        }
    } else {
        val appDatabase = AppDatabase.getDatabase(MyApplication.instance)
        val userId = SwitchAccountManager.current?.userId ?: ""
        // Room操作是同步
        val friend = appDatabase.getFriendDao().getFriend(userID, userId)
        if (friend != null) {
            friend.convHeadFrameId
        } else {
            // 异步操作在同步调用
            val fullInfo = ImManager.instance.getUser(userID).first()?.customInfo
            // Profile ext "f7,5,true" gives "f7".
            val chatList = fullInfo?.get("Tag_Profile_Custom_Ext")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)?.toString()
            chatList
        }
    }
}

// 靓号
suspend fun V2TIMConversation.isPremiumNumber(): Boolean? {
    // The premium flag is item 3 of a group ext and item 2 of the profile ext. toBoolean is true
    // only for "true" in any letter case, so any other present value gives false and a missing
    // item gives null.
    return if (type == V2TIMConversation.V2TIM_GROUP) {
        if (groupID.startsWith("ct")) {
            //CP的群
            val userId = SwitchAccountManager.current?.userId?.toIntOrNull()
            if (userId != null && userId >= 10) {
                // 当前账号 id 不小于 10 时不显示靓号
                null
            } else {
                // 显示CP靓号
                val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
                // uExt "1001,f7,5,TRUE" gives true, "1001,f7,5,1" gives false, and "1001,f7,5"
                // gives null.
                groupInfos?.get("uExt")
                    ?.toString(StandardCharsets.UTF_8)
                    ?.split(",")?.getOrNull(3)?.toBoolean()
            }
        } else if (groupID.startsWith("SAS")) {
            val groupInfos = ImManager.instance.getGroup(groupID).first()?.groupInfo?.customInfo
            // saExt 第一项为当前账号时取 uExt，否则取 saExt
            val inviterId = groupInfos?.get("saExt")
                ?.toString(StandardCharsets.UTF_8)
                ?.split(",")?.getOrNull(0)

            val saKey = if (inviterId == SwitchAccountManager.current?.userId) {
                "uExt"
            } else {
                "saExt"
            }
            groupInfos?.get(saKey)?.toString(StandardCharsets.UTF_8)?.split(",")?.getOrNull(3)
                ?.toBoolean()
        } else {
            null
        }
    } else {
        val appDatabase = AppDatabase.getDatabase(MyApplication.instance)
        val userId = SwitchAccountManager.current?.userId ?: ""
        // Room操作是同步
        val friend = appDatabase.getFriendDao().getFriend(userID, userId)
        if (friend != null) {
            // A friend row supplies noBeautiful directly, without reading any ext string.
            friend.noBeautiful
        } else {
            // 异步操作在同步调用
            val fullInfo = ImManager.instance.getUser(userID).first()?.customInfo
            val premiumNumber =
                fullInfo?.get("Tag_Profile_Custom_Ext")
                    ?.toString(StandardCharsets.UTF_8)
                    ?.split(",")?.getOrNull(2)?.toBoolean()
            // Profile ext "f7,5,true" gives true.
            premiumNumber
        }
    }
}
