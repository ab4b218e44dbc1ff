/*
 * Given a recording path and a playing flag, returns a tap handler that plays the file through
 * MediaRecorderUtil. On failure it shows a toast that includes the path.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.talvono.cp.util.MediaRecorderUtil
import com.hjq.toast.Toaster

/**
 * 声音播放处理器。点击后启动录音文件播放。
 */
internal val CommonVoiceWidgetPlayHandler: (String, MutableState<Boolean>) -> (Offset) -> Unit = { s, isPlaying ->
    {
        // The flag is set before playback starts, and the completion callback clears it whether
        // playback succeeds or fails.
        isPlaying.value = true
        // 启动语音播放，回调时重置状态，失败时提示
        MediaRecorderUtil.play(s) { success ->
            isPlaying.value = false
            if (!success) Toaster.show("播放失败${s}")
        }
    }
}
