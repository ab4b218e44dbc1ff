/*
 * Records a red packet status in RedPacketManager, then updates the matching messages in the
 * model, newest first.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.custom.IRedPacket
import com.talvono.cp.im.custom.RedPacketManager

suspend fun updateRedPacketStatus(
    viewModel: ChatGroupViewModel,
    id: String,
    status: Int,
) {
    RedPacketManager.updateStatus(id, status)

    // 只更新 viewModel 中相关消息（倒序查找，找到后更新）
    for (i in viewModel.messageList.indices.reversed()) {
        val bean = viewModel.messageList[i].message
        if (bean is IRedPacket && bean.redPacket == id) {
            // The loop stops only when an update returns true; otherwise older matches are tried.
            if (bean.updateRedPacket(id, status)) {
                break
            }
        }
    }
}
