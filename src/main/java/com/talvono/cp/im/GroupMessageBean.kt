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
    fun getDisplayName(): String = if (friendRemark.isNullOrEmpty()) {
        if (remark.isNullOrEmpty()) userName else remark!!
    } else friendRemark!!

    fun getDisplayGroupName(): String = if (remark.isNullOrEmpty()) userName else remark!!

    fun isRead(): Boolean = tempRead || (readUserList?.any { it.id == SwitchAccountManager.current?.userId } == true)

    fun isOtherRead(): Boolean = MessageReadReceiptsUtils.get(message.msgId ?: "")?.readCount?.let { it > 0 } ?: false
            || readUserList?.isNotEmpty() == true

    fun setRead(value: Boolean) { tempRead = value }
}
