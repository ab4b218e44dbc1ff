package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.util.MessageConvertUtil
import java.io.File

/**
 * Draws one image message bubble. The image source and the offered actions depend on who sent it
 * and whether the sent file is still on disk.
 */
class ImageMessageContent(
    private val isSelf: Boolean,
    private val item: BaseMessageBean,
    private val activity: C2CChatActivity
) {
    /**
     * Every branch filters the chat's full message list down to image messages on each
     * recomposition.
     */
    @Composable
    operator fun invoke() {
        // Throws ClassCastException if the item is not an ImageMessageBean. The smart cast lets
        // the lines below read the image fields.
        item as ImageMessageBean
        val path = item.path
        // Own images are shown from the local file while it still exists, otherwise from the remote url
        if (isSelf && !path.isNullOrEmpty()) {
            val file = File(path)
            // The local file can be gone after sending. The remote url below covers that case.
            if (file.exists()) {
                // For emoji collection, image bean 0 is always used, with "" for a missing url or
                // uuid and 0 for a missing size.
                CommonImageWidget(
                    isRead = item.isPeerRead,
                    message = item,
                    images = activity.viewModel.messageList.filterIsInstance<ImageMessageBean>(),
                    path = path,
                    onDelete = { activity.viewModel.deleteMessage(item) },
                    onRecall = { activity.viewModel.recallMessage(item) },
                    onMultipleChoice = { activity.viewModel.multipleChoice = true },
                    onForward = ForwardMessageAction(activity, item),
                    onAddEmoji = {
                        activity.viewModel.addEmoji(
                            item.getImageBean(0)?.url ?: "",
                            item.imgWidth.toString(),
                            item.imgHeight.toString(),
                            (item.getImageBean(0)?.size ?: 0).toString(),
                            item.getImageBean(0)?.uuid ?: ""
                        )
                    },
                    onShowDialogCallback = { onDismiss -> activity.viewModel.dialogWidget = onDismiss },
                )
            } else {
                // Prefers image bean 1 and falls back to bean 0. The url is empty when neither
                // exists.
                CommonImageWidget(
                    isRead = item.isPeerRead,
                    message = item,
                    images = activity.viewModel.messageList.filterIsInstance<ImageMessageBean>(),
                    path = (item.getImageBean(1) ?: item.getImageBean(0))?.url
                    ?: "",
                    onDelete = { activity.viewModel.deleteMessage(item) },
                    onRecall = { activity.viewModel.recallMessage(item) },
                    onMultipleChoice = { activity.viewModel.multipleChoice = true },
                    onForward = ForwardMessageAction(activity, item),
                    onAddEmoji = {
                        activity.viewModel.addEmoji(
                            item.getImageBean(0)?.url ?: "",
                            item.imgWidth.toString(),
                            item.imgHeight.toString(),
                            (item.getImageBean(0)?.size ?: 0).toString(),
                            item.getImageBean(0)?.uuid ?: ""
                        )
                    },
                    onQuote = {
                        activity.viewModel.referredMessage =
                            MessageConvertUtil.buildReplyPreviewBean(item)
                    },
                    onShowDialogCallback = { onDismiss -> activity.viewModel.dialogWidget = onDismiss },
                )
            }
        } else {
            // Covers peer images and own images with no local path. Recall is offered only for own
            // messages; passing null hides it for the peer's messages.
            CommonImageWidget(
                isRead = item.isPeerRead,
                message = item,
                images = activity.viewModel.messageList.filterIsInstance<ImageMessageBean>(),
                path = item.getImageBean(1)?.url ?: item.getImageBean(0)?.url ?: "",
                onDelete = { activity.viewModel.deleteMessage(item) },
                onRecall = if (isSelf) ({ activity.viewModel.recallMessage(item) }) else null,
                onMultipleChoice = { activity.viewModel.multipleChoice = true },
                onForward = {
                    ConversationListActivity.launch(
                        activity,
                        listOf(
                            ForwardMessageBean(
                                activity.viewModel.name.value ?: "",
                                activity.userId,
                                activity.viewModel.img.value ?: "",
                                item
                            )
                        ),
                        0
                    )
                },
                onAddEmoji = {
                    activity.viewModel.addEmoji(
                        (item as ImageMessageBean).getImageBean(0)?.url ?: "",
                        item.imgWidth.toString(),
                        item.imgHeight.toString(),
                        (item.getImageBean(0)?.size ?: 0).toString(),
                        item.getImageBean(0)?.uuid ?: ""
                    )
                },
                onQuote = {
                    activity.viewModel.referredMessage =
                        MessageConvertUtil.buildReplyPreviewBean(item)
                },
                onShowDialogCallback = { onDismiss -> activity.viewModel.dialogWidget = onDismiss }
            )
        }
    }
}
