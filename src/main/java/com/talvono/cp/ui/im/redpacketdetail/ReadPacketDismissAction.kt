/*
 * Callback that sets the shared Boolean state to false when invoked.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.runtime.MutableState

class ReadPacketDismissAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
