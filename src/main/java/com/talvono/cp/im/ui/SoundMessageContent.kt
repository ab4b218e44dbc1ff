/*
 * Draws a voice message with CommonVoiceWidget and wires each action straight to the chat
 * activity's view model. Unlike the image widget, it passes no forward or emoji actions.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.SoundMessageBean
import com.talvono.cp.util.MessageConvertUtil

class SoundMessageContent(
    private val item: BaseMessageBean,
    private val isSelf: Boolean,
    private val activity: C2CChatActivity
) {
    @Composable
    operator fun invoke() {
        // Throws ClassCastException for a non-voice item.
        item as SoundMessageBean
        // Plays the local path when it is non-empty, else the url, else an empty string. Recall is
        // only given for own messages. Multiple choice just sets the view model flag.
        CommonVoiceWidget(
            message = item,
            path = item.path.takeIf { url -> !url.isNullOrEmpty() } ?: item.url ?: "",
            duration = item.duration,
            isSelf = isSelf,
            onDelete = { activity.viewModel.deleteMessage(item) },
            onRecall = if (isSelf) ({ activity.viewModel.recallMessage(item) }) else null,
            onMultipleChoice = { activity.viewModel.multipleChoice = true },
            onQuote = {
                activity.viewModel.referredMessage = MessageConvertUtil.buildReplyPreviewBean(item)
            },
            onShowDialogCallback = { onDismiss -> activity.viewModel.dialogWidget = onDismiss },
        )
    }
}
