/*
 * Saves a red packet's new status through RedPacketManager, then updates the matching bean in the
 * open chat's message list.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.custom.IRedPacket
import com.talvono.cp.im.custom.RedPacketManager

internal class RedPacketStatusUpdater(
    private val id: String,
    private val status: Int,
    private val model: ChatC2CViewModel
) {

    suspend fun update() {
        RedPacketManager.updateStatus(id, status)
        // Scans from the newest end backwards and stops at the first bean whose updateRedPacket
        // returns true, so at most one bean is updated.
        for (i in model.messageList.size - 1 downTo 0) {
            val bean = model.messageList[i]
            if (bean is IRedPacket) {
                if (bean.updateRedPacket(id, status)) {
                    break
                }
            }
        }
    }
}
