package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State
import com.talvono.cp.http.ResultState

private fun finishOnSuccess(activity: SendGroupRedPacketActivity2, status: State<ResultState<String>?>) {
    // Only Success closes the screen. Null and every other state leave it open.
    when (status.value) {
        is ResultState.Success -> activity.finish()
        else -> {}
    }
}
