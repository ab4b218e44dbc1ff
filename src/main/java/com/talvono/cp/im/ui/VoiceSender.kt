/*
 * Callback that receives a recording path and a Long and forwards both to sendMessageVoice.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import com.hjq.toast.Toaster

/**
 * 长按录音结束后调用：先清除长按状态，录音文件路径非空才发语音消息，否则提示「发送失败」。
 */
class VoiceSender(
    private val activity: C2CChatActivity,
    private val isLongPressed: MutableState<Boolean>
) : (String, Long) -> Unit {
    override fun invoke(first: String, second: Long) {
        // Cleared before the check, so the long-press state resets even when the path is empty.
        isLongPressed.value = false
        if (first.isNotEmpty()) {
            activity.viewModel.sendMessageVoice(first, second)
        } else {
            Toaster.show("发送失败")
        }
    }
}
