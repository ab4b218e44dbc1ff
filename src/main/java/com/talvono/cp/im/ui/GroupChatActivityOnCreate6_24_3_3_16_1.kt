/*
 * Copies each reported status into the long-press state that composables reading it observe.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class GroupChatActivityOnCreate6_24_3_3_16_1(
    private val isLongPressed: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        isLongPressed.value = status
    }
}
