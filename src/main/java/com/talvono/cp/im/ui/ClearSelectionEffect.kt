/*
 * Suspend effect that, once a selection list exists, hides the soft keyboard and closes the bottom
 * menu and emoji panels through the Compose states it shares with its caller.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.talvono.cp.im.ForwardMessageBean

internal class ClearSelectionEffect(
    private val keyboardController: SoftwareKeyboardController?,
    private val selectedMessageList: State<List<ForwardMessageBean>?>,
    private val isShowBottomMenu: MutableState<Boolean>,
    private val isShowBottomEmoji: MutableState<Boolean>
) {

    suspend operator fun invoke() {
        // An empty list still triggers this; only a null list skips it.
        selectedMessageList.value?.let {
            keyboardController?.hide()

            isShowBottomMenu.value = false
            isShowBottomEmoji.value = false
        }
    }
}
