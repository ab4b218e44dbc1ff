/*
 * Renders a voice message in a group chat item. It casts the wrapped message to SoundMessageBean,
 * picks its local path or remote url, and passes both to CommonVoiceWidget. The widget also gets
 * callbacks that send delete, recall, multiple choice, quote and dialog actions to the activity
 * and its view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.SoundMessageBean
import com.talvono.cp.util.MessageConvertUtil

internal class GroupChatActivityChatMessageItemLambda9(
    private val item: GroupMessageBean,
    private val message: BaseMessageBean,
    private val isSelf: Boolean,
    private val isGroupRecall: Boolean,
    private val activity: GroupChatActivity
) {
    @Composable
    operator fun invoke() {
        val message1 = item.message
        // The cast throws ClassCastException unless message is a SoundMessageBean, so this item is
        // only valid for sound messages.
        val it = message as SoundMessageBean
        val path = it.path
        // Prefer the local file; fall back to the remote url.
        val url = if (path.isNullOrEmpty()) {
            // With an empty or null path and a null url, the widget gets an empty string as its
            // path.
            it.url ?: ""
        } else {
            path
        }
        // onRecall is set only for the user's own messages and onGroupRecall only when
        // isGroupRecall is true. Both reuse a ChatMessageItem7Lambda1 handler, and otherwise null
        // is passed.
        CommonVoiceWidget(
            message = message1,
            path = url,
            duration = it.duration,
            isSelf = isSelf,
            onDelete = ChatMessageItem7Lambda14(activity, item),
            onRecall = if (isSelf) ChatMessageItem7Lambda1(
                activity,
                item
            ) else null,
            onGroupRecall = if (isGroupRecall) ChatMessageItem7Lambda1(
                activity,
                item
            ) else null,
            onMultipleChoice = ChatMessageItem7Lambda10(activity),
            onQuote = {
                activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message))
            },
            onShowDialogCallback = {
                activity.viewModel.setDialogWidget(it)
            },
        )
    }
}
