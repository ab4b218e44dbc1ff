package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

import com.talvono.cp.im.ui.bean.BaseMessageBean

/**
 * Wraps the voice bubble so the operation popup can draw it as a preview of the pressed message.
 */
internal class CommonVoiceWidgetContent(
    val message: BaseMessageBean,
    val s: String,
    val time: Int,
    val isSelf: Boolean,
) {
    // Preview of the voice bubble inside the popup, without its own long-press dialog
    @Composable
    fun Content() {
        CommonVoiceWidget(
            message,
            s,
            time,
            isSelf,
            onShowDialogCallback = {}
        )
    }
}
