/*
 * Finishes the activity once the send status holds a Success result; a null or any other status
 * leaves the screen open.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State
import com.talvono.cp.http.ResultState

internal class SendStatusFinishAction(
    private val activity: SendGroupRedPacketActivity,
    private val sendRedPacketStatus: State<ResultState<String>?>
) {

    suspend operator fun invoke() {
        if (sendRedPacketStatus.value is ResultState.Success) {
            activity.finish()
        }
    }
}
