/*
 * Plain function, not a callback object, that collapses the input area whenever
 * selectedMessageList holds a value.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.talvono.cp.im.ForwardMessageBean

/**
 * 多选转发时（selectedMessageList 不为空），同步隐藏键盘与底部菜单/表情面板。
 */
fun resetForwardMenu(
    keyboardController: SoftwareKeyboardController?,
    selectedMessageList: State<List<ForwardMessageBean>?>,
    isShowBottomMenu: MutableState<Boolean>,
    isShowBottomEmoji: MutableState<Boolean>
) {
    // An empty list is still non-null, so it also triggers the reset. Only null leaves the
    // keyboard and both panels untouched.
    if (selectedMessageList.value != null) {
        keyboardController?.hide()
        isShowBottomMenu.value = false
        isShowBottomEmoji.value = false
    }
}
