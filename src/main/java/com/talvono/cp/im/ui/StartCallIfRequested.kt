/*
 * Launches RtcActivity when callResult holds a positive call type, passing that value on. The
 * title is the remark, or the user name if the remark is empty. It then calls clearResult on the
 * view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.voice.RtcActivity

fun startCallIfRequested(
    activity: C2CChatActivity,
    callResult: State<Int>,
    remark: State<String>,
    userName: State<String>,
    img: State<String?>
) {
    // A value of zero or less starts nothing.
    if (callResult.value > 0) {
        RtcActivity.launch(
            activity,
            activity.userId,
            remark.value.ifEmpty { userName.value },
            img.value ?: "",
            callResult.value
        )
        activity.viewModel.clearResult()
    }
}
