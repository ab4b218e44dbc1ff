package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.extens.copy
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean

/**
 * Renders one text message as a composable, choosing the own-side or other-side widget and wiring
 * each menu callback to the activity.
 */
class ChatMessageItemContent(
    private val isSelf: Boolean,
    private val item: GroupMessageBean,
    private val message: BaseMessageBean,
    private val isGroupRecall: Boolean,
    private val activity: GroupChatActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both branches cast message to TextMessageBean, so any other message type throws
        // ClassCastException here.
        if (isSelf) {
            CommonTextWidget2(
                isOtherRead = item.isOtherRead,
                item = message as TextMessageBean,
                onErrorClick = ChatMessageItemContentAction1(message),
                onMultiChoice = ChatMessageItemContentAction2(activity, item),
                onForward = ChatMessageItemContentAction3(activity, item),
                onShowReplyList = ChatMessageItemContentAction4(activity),
                onRecall = ChatMessageItemContentAction5(activity, item),
                onShowDialogWidget = ChatMessageItemContentAction6(activity, message),
                onDelete = ChatMessageItemContentAction7(activity)
            )
        } else {
            // The at-user list is only read for messages from others.
            val atUserList = item.message.getGroupAtUserList()
            // Recalling someone else's message is only offered when group recall is allowed
            val onRecall: (() -> Unit)? =
                if (isGroupRecall) {
                    { activity.viewModel.recallMessage(item) }
                } else null
            CommonTextWidget1(
                item = message as TextMessageBean,
                atUserList = atUserList,
                onMultiChoice = {
                    val text = (message as TextMessageBean).getText()
                    if (text != null) {
                        // A null text copies nothing; an empty string is still copied.
                        copy(text)
                    }
                },
                onForward = ChatMessageItemContentAction10(activity, item),
                onRecall = onRecall,
                onShowReplyList = ChatMessageItemContentAction11(activity),
                onShowDialogWidget = ChatMessageItemContentAction12(activity, item),
                onDelete = ChatMessageItemContentAction13(activity, item),
                onReply = ChatMessageItemContentAction14(activity)
            )
        }
    }
}
