/*
 * Toggles the mic status when invoked (1 becomes 0, any other value becomes 1) and sends it to the
 * view model.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.State

class MicStatusToggle(
    private val activity: RtcGroupActivity,
    private val micStatus: State<Int>,
) : () -> Unit {

    override fun invoke() {
        val newStatus = if (micStatus.value == 1) 0 else 1
        activity.viewModel.setMicStatus(newStatus)
    }
}
