/*
 * Supplies a fresh Compose boolean state that starts as false each time it is invoked.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf


internal object GroupChatActivityOnCreate6IsShowBottomEmoji2 : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
