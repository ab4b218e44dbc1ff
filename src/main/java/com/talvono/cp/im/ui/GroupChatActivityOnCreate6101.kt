/*
 * Coroutine body that hides the bottom menu and the emoji panel when the keyboard state reads
 * shown. When the keyboard is hidden, neither state is touched, so both panels keep their current
 * values.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class GroupChatActivityOnCreate6101(
    private val isShowKeyboard: State<Boolean>,
    private val isShowBottomMenu: MutableState<Boolean>,
    private val isShowBottomEmoji: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (isShowKeyboard.value) {
            isShowBottomMenu.value = false
            isShowBottomEmoji.value = false
        }
    }
}
