/*
 * Draws an image chat message with CommonImageWidget, choosing the shown path and the action
 * callbacks by who sent it and by whether its local file still exists. There are three branches:
 * an own message whose local file exists, an own message whose local file is gone, and every other
 * case (peer messages, or own messages with no local path). Each branch passes every
 * ImageMessageBean in the view model's message list as images. Quote, dialog and emoji actions end
 * up writing to the activity's view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.util.MessageConvertUtil
import java.io.File

/**
 * Holds the sender flag, the message and the activity whose view model the callbacks change.
 */
class ImageMessageContent(
    private val isSelf: Boolean,
    private val item: BaseMessageBean,
    private val activity: C2CChatActivity
) {
    @Composable
    operator fun invoke() {
        // Throws ClassCastException unless the item is an ImageMessageBean, so callers must pass
        // only image messages; after it, item is smart cast to ImageMessageBean.
        item as ImageMessageBean
        val path = item.path
        // Own images are shown from the local file while it still exists, otherwise from the remote url
        if (isSelf && !path.isNullOrEmpty()) {
            val file = File(path)
            if (file.exists()) {
                // The file is on the device, so "add emoji" uploads it from the local path.
                CommonImageWidget(
                    isRead = item.isPeerRead,
                    message = item,
                    images = activity.viewModel.messageList.filterIsInstance<ImageMessageBean>(),
                    path = path,
                    onDelete = ChatMessageItem5DeleteMessage12(activity, item),
                    onRecall = ChatMessageItem5RecallMessage13(activity, item),
                    onMultipleChoice = ChatMessageItem5MultipleChoice14(activity),
                    onForward = ChatMessageItem5Forward15(activity, item),
                    onAddEmoji = ChatMessageItem5UploadEmoji16(activity, item),
                    onShowDialogCallback = ChatMessageItem5DialogWidget17(activity),
                )
            } else {
                // The remote path uses image bean 1 if it exists, else bean 0, else an empty
                // string. Add emoji sends bean 0's url, the image width and height as strings,
                // bean 0's size (0 when absent) and its uuid (empty when absent). Quote stores a
                // reply preview as the referred message, and the dialog callback keeps its dismiss
                // handler in the view model's dialogWidget.
                CommonImageWidget(
                    isRead = item.isPeerRead,
                    message = item,
                    images = activity.viewModel.messageList.filterIsInstance<ImageMessageBean>(),
                    path = (item.getImageBean(1) ?: item.getImageBean(0))?.url
                    ?: "",
                    onDelete = ChatMessageItem5DeleteMessage4(activity, item),
                    onRecall = ChatMessageItem5RecallMessage3(activity, item),
                    onMultipleChoice = ChatMessageItem5MultipleChoice5(activity),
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
            // Here the path falls back to bean 0's url whenever bean 1's url is null, not only
            // when bean 1 is absent. Recall is null for peer messages.
            CommonImageWidget(
                isRead = item.isPeerRead,
                message = item,
                images = activity.viewModel.messageList.filterIsInstance<ImageMessageBean>(),
                path = item.getImageBean(1)?.url ?: item.getImageBean(0)?.url ?: "",
                onDelete = ChatMessageItem5DeleteMessage20(activity, item),
                onRecall = if (isSelf) ChatMessageItem5RecallMessage21(activity, item) else null,
                onMultipleChoice = ChatMessageItem5MultipleChoice22(activity),
                onForward = ChatMessageItem5Forward23(activity, item),
                onAddEmoji = ChatMessageItem5AddEmoji24(activity, item),
                onQuote = ChatMessageItem5ReferredMessage25(activity, item),
                onShowDialogCallback = ChatMessageItem5DialogWidget26(activity)
            )
        }
    }
}
