/*
 * Renders a text message and its @-mention list through CommonTextWidget1, wiring in a callback
 * that ignores dialog content so the widget cannot open dialogs here.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.ui.bean.TextMessageBean

internal class TextWidgetContent(
    private val message: TextMessageBean,
    private val atUserList: List<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CommonTextWidget1(
            message = message,
            atUserList = atUserList,
            onShowDialogCallback = NoOpContentCallback
        )
    }
}
