/*
 * Holds a group message with its sender's profile, deriving the name to show and the read flags
 * from remarks, the read-user list and receipt counts keyed by message id.
 */
package com.talvono.cp.im

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageReadReceiptsUtils

data class GroupMessageBean(
    val userName: String = "",
    val userId: String = "",
    val userHead: String = "",
    val rank: Int = 0,
    val vip: Int = 0,
    val isPremiumNumber: Boolean = false,
    val convHeadFrameId: String? = null,
    var remark: String? = null,
    var friendRemark: String? = null,
    var message: BaseMessageBean,
    var readUserList: List<ReadMessageUser>?,
    var tempRead: Boolean = false,
) {
    /**
     * Prefers friend remark, then group remark, then user name, treating empty as missing;
     * friendRemark "" with remark "Al" gives "Al".
     */
    val displayName: String get() = if (friendRemark.isNullOrEmpty()) {
        if (remark.isNullOrEmpty()) userName else remark!!
    } else friendRemark!!

    val displayGroupName: String get() = if (remark.isNullOrEmpty()) userName else remark!!

    /**
     * Setting only changes tempRead, so assigning false cannot clear a read found in readUserList.
     */
    var isRead: Boolean
        get() = tempRead || (readUserList?.any { it.id == SwitchAccountManager.getCurrent()?.userId } == true)
        set(value) { tempRead = value }

    val isOtherRead: Boolean get() = MessageReadReceiptsUtils.get(message.msgId ?: "")?.readCount?.let { it > 0 } ?: false
            || readUserList?.isNotEmpty() == true
}
