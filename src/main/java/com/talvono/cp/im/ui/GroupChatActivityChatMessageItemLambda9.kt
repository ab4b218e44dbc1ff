package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.SoundMessageBean
import com.talvono.cp.util.MessageConvertUtil

private class GroupChatActivityChatMessageItemLambda9(
    private val item: GroupMessageBean,
    private val message: BaseMessageBean,
    private val isSelf: Boolean,
    private val isGroupRecall: Boolean,
    private val activity: GroupChatActivity
) : Function2<Composer?, Int, Unit> {
    @Composable
    override fun invoke(
        p1: Composer?,
        p2: Int,
    ) {
        val message1 = item.message
        // The cast throws if the message is not a SoundMessageBean, so this content suits only
        // sound messages.
        val it = message as SoundMessageBean
        val path = it.path
        // Prefer the local file; fall back to the remote url.
        val url = if (path.isNullOrEmpty()) {
            // With neither a local path nor a url, the widget gets an empty path.
            it.url ?: ""
        } else {
            path
        }
        // Resend is offered only on own messages and recall content clicks only for group recalls;
        // otherwise those handlers are null.
        CommonVoiceWidget(
            baseMessage = message1,
            path = url,
            duration = it.duration,
            isSelf = isSelf,
            onReadClick = GroupChatActivityChatMessageItemLambda2(activity, item),
            onResendClick = if (isSelf) GroupChatActivityChatMessageItemLambda3(
                activity,
                item
            ) else null,
            onGroupRecallContentClick = if (isGroupRecall) GroupChatActivityChatMessageItemLambda4(
                activity,
                item
            ) else null,
            onHintContentClick = GroupChatActivityChatMessageItemLambda5(activity),
            onQuoteClick = {
                activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message))
            },
            onAiRequest = {
                activity.viewModel.setDialogWidget(it)
            },
        )
    }
}
