/*
 * Copies each reported status into the cancel state that composables reading it observe.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class GroupChatActivityOnCreate6_24_3_3_17_1(
    private val isCancelled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        isCancelled.value = status
    }
}
