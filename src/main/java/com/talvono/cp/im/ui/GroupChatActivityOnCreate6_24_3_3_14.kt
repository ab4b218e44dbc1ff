/*
 * Sets the bottom menu flag from a Boolean callback, always clearing the emoji panel flag first so
 * that both panels are not shown together.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupChatActivityOnCreate6_24_3_3_14(
    private val scope: CoroutineScope,
    private val isShowBottomEmoji: MutableState<Boolean>,
    private val isShowKeyboard: State<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val isShowBottomMenu: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        isShowBottomEmoji.value = false
        if (isShowKeyboard.value && status) {
            // Only opening while the keyboard is visible takes this path, and invoke returns
            // before the menu flag changes, about 200 ms later.
            scope.launch {
                keyboardController?.hide()
                delay(200)//延迟的时候先隐藏掉键盘
                isShowBottomMenu.value = status
            }
        }else{
            isShowBottomMenu.value = status
        }
    }
}
