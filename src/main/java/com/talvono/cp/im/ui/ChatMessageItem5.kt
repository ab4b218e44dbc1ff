/*
 * Renders one image message in the group chat, choosing which image source to show and wiring each
 * menu action to the activity's view model. Messages from others, and the user's own messages
 * without a local path, use the remote url. The user's own messages whose local file still exists
 * show that file. Every branch passes the same image list, built by filtering the view model's
 * message list down to image messages. Invoking the object is a composable call, so it must run
 * inside composition.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.util.MessageConvertUtil

import java.io.File

/**
 * The caller must pass an ImageMessageBean as message; item supplies the read state, the sender
 * fields and the message used when forwarding and quoting.
 */
internal class ChatMessageItem5(
    private val isSelf: Boolean,
    private val message: BaseMessageBean,
    private val item: GroupMessageBean,
    private val activity: GroupChatActivity,
    private val isGroupRecall: Boolean,
) {
    @Composable
    operator fun invoke() {
        // This cast is unchecked, so any other message type throws ClassCastException here.
        val m = message as ImageMessageBean
        // Only the user's own messages with a non-empty path reach the else branch; the user's own
        // messages with a null or empty path land here with everything else.
        if (!isSelf || m.path.isNullOrEmpty()) {
            CommonImageWidget(
                isRead = item.isOtherRead,
                message = message,
                images = activity.viewModel.messageList
                    .filter { it.message is ImageMessageBean }
                    .map { it.message as ImageMessageBean },
                path = m.getImageBean(1)?.url ?: m.getImageBean(0)?.url ?: "",
                onDelete = {
                    activity.viewModel.deleteMessage(item)
                },
                onRecall = if (isSelf) RecallAction3(activity, item) else null,
                onGroupRecall = if (isGroupRecall) ({
                    activity.viewModel.recallMessage(item)
                }) else null,
                onMultipleChoice = {
                    activity.viewModel.setMultipleChoice(true)
                },
                onForward = {
                    ConversationListActivity.launch(
                        context = activity,
                        messageList = listOf(
                            ForwardMessageBean(
                                item.userName, item.userId, item.userHead, item.message
                            )
                        ),
                        0
                    )
                },
                onAddEmoji = {
                    val imageBean = m.getImageBean(0)
                    activity.viewModel.addEmoji(
                        path = imageBean?.url ?: "",
                        width = m.imgWidth.toString(),
                        height = m.imgHeight.toString(),
                        fileSize = imageBean?.size?.toString() ?: "0",
                        md5 = imageBean?.uuid ?: ""
                    )
                },
                onQuote = {
                    activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(item.message))
                },
                onShowDialogCallback = DialogWidgetAction10(activity)
            )
        } else {
            // The else branch already guarantees a non-empty path, so the empty default only
            // satisfies the nullable type.
            val path = m.path ?: ""
            // Own image still on the device: show the local file, otherwise fall back to the remote url
            if (File(path).exists()) {
                CommonImageWidget(
                    isRead = item.isOtherRead,
                    message = item.message,
                    images = activity.viewModel.messageList
                        .filter { it.message is ImageMessageBean }
                        .map { it.message as ImageMessageBean },
                    path = path,
                    onDelete = DeleteAction13(activity, item),
                    onRecall = RecallAction14(activity, item),
                    onMultipleChoice = MultipleChoiceAction15(activity),
                    onForward = ForwardAction16(activity, item),
                    onAddEmoji = UploadEmojiAction17(activity, message),
                    onQuote = ReplyAction18(activity, item),
                    onShowDialogCallback = DialogWidgetAction19(activity)
                )
            } else {
                // The local file is gone, so this uses the same index 1, then index 0, url choice
                // as the first branch.
                CommonImageWidget(
                    isRead = item.isOtherRead,
                    message = item.message,
                    images = activity.viewModel.messageList
                        .filter { it.message is ImageMessageBean }
                        .map { it.message as ImageMessageBean },
                    path = m.getImageBean(1)?.url ?: m.getImageBean(0)?.url ?: "",
                    onDelete = DeleteAction22(activity, item),
                    onRecall = RecallAction23(activity, item),
                    onMultipleChoice = MultipleChoiceAction24(activity),
                    onForward = ForwardAction25(activity, item),
                    onAddEmoji = AddEmojiAction26(activity, message),
                    onQuote = ReplyAction27(activity, item),
                    onShowDialogCallback = DialogWidgetAction28(activity)
                )
            }
        }
    }
}
