package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.util.MessageConvertUtil
import java.io.File

/**
 * Renders one video message as an image bubble; message must be a VideoMessageBean or the casts
 * throw ClassCastException.
 */
private class ChatMessageItemContent(
    private val isSelf: Boolean,
    private val message: BaseMessageBean,
    private val item: GroupMessageBean,
    private val isGroupRecall: Boolean,
    private val clientMsgNoList: State<List<BaseMessageBean>>,
    private val activity: GroupChatActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The cast here also smart-casts message for the whole branch; it only runs when isSelf,
        // so the else branch casts again.
        if (isSelf && (message as VideoMessageBean).snapshotPath.isNullOrEmpty().not()) {
            // Own video: show the local snapshot while the file is still there, otherwise the remote one
            if (File(message.snapshotPath ?: "").exists()) {
                CommonImageWidget(
                    item.isOtherRead,
                    item.message,
                    null,
                    image = message.snapshotPath ?: "",
                    isSending = clientMsgNoList.value.contains(item.message),
                    onItemEventUndo = { activity.viewModel.deleteMessage(item) },
                    onItemEventRecall = { activity.viewModel.recallMessage(item) },
                    onItemEventMultiple = { activity.viewModel.setMultipleChoice(true) },
                    onItemEventForward = { forwardItem(activity, item) },
                    onItemEventQuote = { activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message)) },
                    onDismissRequest = { activity.viewModel.setDialogWidget(it) },
                )
            } else {
                // Local snapshot file is gone, so fall back to the remote snapshotUrl; a null URL
                // becomes an empty string.
                CommonImageWidget(
                    item.isOtherRead,
                    message,
                    null,
                    image = message.snapshotUrl ?: "",
                    isSending = clientMsgNoList.value.contains(message),
                    onItemEventUndo = { activity.viewModel.deleteMessage(item) },
                    onItemEventRecall = { activity.viewModel.recallMessage(item) },
                    onItemEventMultiple = { activity.viewModel.setMultipleChoice(true) },
                    onItemEventForward = { forwardItem(activity, item) },
                    onItemEventQuote = { activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message)) },
                    onDismissRequest = { activity.viewModel.setDialogWidget(it) },
                )
            }
        } else {
            // Reached for others' videos and own videos with no local snapshot path; only the
            // remote snapshotUrl is used.
            CommonImageWidget(
                item.isOtherRead,
                item.message,
                null,
                image = (message as VideoMessageBean).snapshotUrl ?: "",
                isSending = clientMsgNoList.value.contains(item.message),
                onItemEventUndo = { activity.viewModel.deleteMessage(item) },
                onItemEventRecall = if (isSelf) ({ activity.viewModel.recallMessage(item) }) else null,
                onItemEventRecallGroup = if (isGroupRecall) ({ activity.viewModel.recallMessage(item) }) else null,
                onItemEventMultiple = { activity.viewModel.setMultipleChoice(true) },
                onItemEventForward = { forwardItem(activity, item) },
                onItemEventQuote = { activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message)) },
                onDismissRequest = { activity.viewModel.setDialogWidget(it) },
            )
        }
    }

    /**
     * Forwards exactly one message, wrapped with its sender's name, id and avatar.
     */
    private fun forwardItem(activity: GroupChatActivity, item: GroupMessageBean) {
        ConversationListActivity.launch(
            activity,
            listOf(
                ForwardMessageBean(
                    item.userName,
                    item.userId,
                    item.userHead,
                    item.message,
                )
            ),
            0,
        )
    }
}
