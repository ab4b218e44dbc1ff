/*
 * Opens the sender's profile in the context of this group when a group message is tapped.
 */
package com.talvono.cp.im.ui

import android.content.Context
import androidx.compose.ui.geometry.Offset
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.ui.userdetails.UserDetailsActivity

internal class CommonGroupImWidgetOpenSender(
    private val message: GroupMessageBean,
    private val context: Context
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // 过滤点击--打开群成员
        if (message.message.senderId == "9") {
            return
        }
        val chatId = message.message.targetId
        UserDetailsActivity.launchWithGroup(context, message.message.senderId, chatId)
    }
}
