/*
 * Sets the bottom emoji panel flag from a Boolean callback, always clearing the bottom menu flag
 * first so that both panels are not shown together.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupChatActivityOnCreate6_24_3_3_15(
    private val scope: CoroutineScope,
    private val isShowBottomMenu: MutableState<Boolean>,
    private val isShowKeyboard: State<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val isShowBottomEmoji: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        isShowBottomMenu.value = false
        if (isShowKeyboard.value && status) {
            // Only opening while the keyboard is visible takes this path, and invoke returns
            // before the emoji flag changes, about 200 ms later.
            scope.launch {
                keyboardController?.hide()
                delay(200)//延迟的时候先隐藏掉键盘
                isShowBottomEmoji.value = status
            }
        } else {
            isShowBottomEmoji.value = status
        }
    }
}
