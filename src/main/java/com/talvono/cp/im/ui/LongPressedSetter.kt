/*
 * (Boolean) -> Unit callback that copies each value into the shared isLongPressed state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

/**
 * 设置长按状态。
 */
class LongPressedSetter(
    private val isLongPressed: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        isLongPressed.value = it
    }
}
