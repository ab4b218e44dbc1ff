/*
 * Implements a (Boolean) -> Unit callback that drives the bottom emoji panel through Compose
 * states it shares with the chat screen. The bottom menu state is cleared first on every call.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 底部表情栏切换：先关闭底部菜单；若键盘可见且要显示表情栏，先收起键盘，延迟 200ms 后再显示表情栏。
 */
class BottomEmojiToggle(
    private val scope: () -> CoroutineScope,
    private val isShowBottomMenu: MutableState<Boolean>,
    private val isShowKeyboard: State<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val isShowBottomEmoji: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        isShowBottomMenu.value = false
        if (isShowKeyboard.value && it) {
            // scope is a factory that is called only on the delayed path, so each launch uses
            // whatever scope it returns at that moment.
            scope().launch {
                keyboardController?.hide()
                delay(200)
                isShowBottomEmoji.value = it
            }
        } else {
            // Hiding (false), or showing while the keyboard is closed, updates the panel at once.
            isShowBottomEmoji.value = it
        }
    }
}
