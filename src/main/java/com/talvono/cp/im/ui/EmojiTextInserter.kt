/*
 * Callback that merges a picked emoji string into the current TextFieldValue through the insert
 * extension, then pushes the result back through viewModel.setText.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.talvono.cp.extens.insert

/**
 * 把选中的表情文本插入到当前输入框内容中。
 */
class EmojiTextInserter(
    private val activity: C2CChatActivity,
    private val text: State<TextFieldValue>
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setText(insert(text.value, it))
    }
}
