/*
 * Closes the password hint dialog and saves true under the chat_password_red_packet MMKV key.
 */
package com.talvono.cp.ui.im.sendpacket

import com.talvono.cp.extens.putMmkvValue

internal fun RedPocket2PasswordHintConfirm(activity: SendGroupRedPacketActivity2) {
    activity.viewModel.setShowPasswordHintDialog(false)
    "chat_password_red_packet".putMmkvValue(true)
}
