/*
 * Composable renderers for single chat messages, covering text and video content in one-to-one and
 * group chats. Each class is a composable function object that picks an own-message or
 * peer-message layout, then passes CommonTextWidget1, CommonTextWidget2 or CommonImageWidget a set
 * of menu actions. Those actions either call the activity's view model (delete, recall, multiple
 * choice, quote, dialog widget) or open the conversation list to forward. Video renderers show a
 * snapshot image: an own video's local snapshot file while it exists, otherwise a remote snapshot
 * URL. The isSending flag comes from checking the message against the supplied clientMsgNoList
 * state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.extens.copy
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.talvono.cp.im.GroupMessageBean
import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import java.io.File

/**
 * Renders a one-to-one text message; item must be a TextMessageBean, since both branches cast it.
 * Own messages get read state and a recall action, while peer messages get neither.
 */
class ChatMessageItemContent(
    private val isSelf: Boolean,
    private val item: BaseMessageBean,
    private val activity: C2CChatActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (isSelf) {
            CommonTextWidget2(item.isPeerRead,
                item as TextMessageBean,
                TextCopyAction(item),
                TextDeleteAction(activity, item),
                TextRecallAction(activity, item),
                TextMultipleChoiceAction(activity),
                TextForwardAction(activity, item),
                {
                    // Quoting stores a reply preview built from this message as the view model's
                    // referred message.
                    activity.viewModel.setReferredMessage(
                        MessageConvertUtil.buildReplyPreviewBean(
                            item
                        )
                    )
                },
                TextDialogWidgetAction(activity)
            )
        } else {
            // Peer branch: copy does nothing when the text is null, delete goes straight to the
            // view model, and no recall action is passed.
            CommonTextWidget1(
                message = item as TextMessageBean,
                onCopy = {
                    item.text?.let { it.copy() }
                },
                onDelete = { activity.viewModel.deleteMessage(item) },
                onMultipleChoice = TextMultipleChoiceAction2(activity),
                onForward = TextForwardAction2(activity, item),
                onQuote = TextReplyAction(activity, item),
                onShowDialogCallback = { activity.viewModel.setDialogWidget(it) }
            )
        }
    }
}

/**
 * Renders a group text message. item is the group entry that supplies read state and is the target
 * of delete, recall and forward. message is the bean displayed as a TextMessageBean, and
 * own-message copy and quote use it too.
 */
class TextMessageContent(
    private val isSelf: Boolean,
    private val item: GroupMessageBean,
    private val message: BaseMessageBean,
    private val isGroupRecall: Boolean,
    private val activity: GroupChatActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (isSelf) {
            CommonTextWidget2(
                isRead = item.isOtherRead,
                message = message as TextMessageBean,
                onCopy = GroupChatActivityChatMessageItem3_1(message),
                onDelete = GroupChatActivityChatMessageItem3_2(activity, item),
                onRecall = GroupChatActivityChatMessageItem3_3(activity, item),
                onMultipleChoice = GroupChatActivityChatMessageItem3_4(activity),
                onForward = GroupChatActivityChatMessageItem3_5(activity, item),
                onQuote = GroupChatActivityChatMessageItem3_6(activity, message),
                onShowDialogCallback = GroupChatActivityChatMessageItem3_7(activity)
            )
        } else {
            // For peer messages the at-user list read from the inner message is passed to the
            // widget as atUserList.
            val atUserList = item.message.getGroupAtUserList()
            // Recalling someone else's message is only offered when group recall is allowed
            val onRecall: (() -> Unit)? =
                if (isGroupRecall) {
                    { activity.viewModel.recallMessage(item) }
                } else null
            CommonTextWidget1(
                message = message as TextMessageBean,
                atUserList = atUserList,
                onCopy = {
                    val text = (message as TextMessageBean).text
                    if (text != null) {
                        // Copy casts message again and copies only non-null text.
                        text.copy()
                    }
                },
                onDelete = GroupChatActivityChatMessageItem3_10(activity, item),
                onGroupRecall = onRecall,
                onMultipleChoice = GroupChatActivityChatMessageItem3_11(activity),
                onForward = GroupChatActivityChatMessageItem3_12(activity, item),
                onQuote = GroupChatActivityChatMessageItem3_13(activity, item),
                onShowDialogCallback = GroupChatActivityChatMessageItem3_14(activity)
            )
        }
    }
}

/**
 * Renders a group video message as its snapshot image. message must be a VideoMessageBean. item is
 * the group entry whose read state, inner message and sender details feed the widget and the
 * forward action.
 */
internal class VideoMessageContent(
    private val isSelf: Boolean,
    private val message: BaseMessageBean,
    private val item: GroupMessageBean,
    private val isGroupRecall: Boolean,
    private val clientMsgNoList: State<List<BaseMessageBean>>,
    private val activity: GroupChatActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only an own video with a non-empty snapshotPath reaches the local-or-remote choice;
        // every other case uses snapshotUrl. Because && short-circuits, peer messages skip the
        // cast here.
        if (isSelf && (message as VideoMessageBean).snapshotPath.isNullOrEmpty().not()) {
            // Own video: show the local snapshot while the file is still there, otherwise the remote one
            if (File(message.snapshotPath ?: "").exists()) {
                // The local-file branch passes item.message both as the displayed message and as
                // the isSending lookup key.
                CommonImageWidget(
                    item.isOtherRead,
                    item.message,
                    null,
                    path = message.snapshotPath ?: "",
                    isSending = clientMsgNoList.value.contains(item.message),
                    onDelete = { activity.viewModel.deleteMessage(item) },
                    onRecall = { activity.viewModel.recallMessage(item) },
                    onMultipleChoice = { activity.viewModel.setMultipleChoice(true) },
                    onForward = { forwardItem(activity, item) },
                    onQuote = { activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message)) },
                    onShowDialogCallback = { activity.viewModel.setDialogWidget(it) },
                )
            } else {
                // The remote branch passes message instead, so isSending checks message against
                // clientMsgNoList, and path is an empty string when snapshotUrl is null.
                CommonImageWidget(
                    item.isOtherRead,
                    message,
                    null,
                    path = message.snapshotUrl ?: "",
                    isSending = clientMsgNoList.value.contains(message),
                    onDelete = { activity.viewModel.deleteMessage(item) },
                    onRecall = { activity.viewModel.recallMessage(item) },
                    onMultipleChoice = { activity.viewModel.setMultipleChoice(true) },
                    onForward = { forwardItem(activity, item) },
                    onQuote = { activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message)) },
                    onShowDialogCallback = { activity.viewModel.setDialogWidget(it) },
                )
            }
        } else {
            // Recall is offered only for own messages and group recall only when isGroupRecall, so
            // an own message with group recall enabled gets both actions.
            CommonImageWidget(
                item.isOtherRead,
                item.message,
                null,
                path = (message as VideoMessageBean).snapshotUrl ?: "",
                isSending = clientMsgNoList.value.contains(item.message),
                onDelete = ChatMessageItemMenuDelete(activity, item),
                onRecall = if (isSelf) ChatMessageItemMenuRecall(activity, item) else null,
                onGroupRecall = if (isGroupRecall) ChatMessageItemMenuRecall2(activity, item) else null,
                onMultipleChoice = ChatMessageItemMenuSelectMultiple(activity),
                onForward = ChatMessageItem7Lambda11(activity, item),
                onQuote = ChatMessageItem7Lambda12(activity, message),
                onShowDialogCallback = ChatMessageItem7Lambda13(activity),
            )
        }
    }

    /**
     * Forwarding takes the sender name, id and head image from the group entry and wraps its inner
     * message, whereas the one-to-one forwarders use the chat's name and image.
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

/**
 * One-to-one video renderer: item is both the displayed message and the action target. isRead
 * comes from item.isPeerRead, and isSending checks item against the list that
 * C2CChatActivity.chatMessageItemLambda3 returns for clientMsgNoList.
 */
class C2CVideoMessageContent(
    private val isSelf: Boolean,
    private val item: BaseMessageBean,
    private val clientMsgNoList: State<List<BaseMessageBean>>,
    private val activity: C2CChatActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // Own videos with a snapshot path show the snapshot, local if the file exists, remote otherwise
            val snapshotPath = if (isSelf) (item as VideoMessageBean).snapshotPath else null
            if (isSelf && !snapshotPath.isNullOrEmpty()) {
                if (File((item as VideoMessageBean).snapshotPath ?: "").exists()) {
                    CommonImageWidget(
                        isRead = item.isPeerRead,
                        message = item,
                        images = null,
                        path = (item as VideoMessageBean).snapshotPath ?: "",
                        isSending = C2CChatActivity.chatMessageItemLambda3(clientMsgNoList).contains(item),
                        onDelete = LocalSnapshotDeleteAction(activity, item),
                        onRecall = LocalSnapshotRecallAction(activity, item),
                        onMultipleChoice = LocalSnapshotMultipleChoiceAction(activity),
                        onForward = ForwardMessageAction(activity, item),
                        onQuote = LocalSnapshotReplyAction(activity, item),
                        onShowDialogCallback = LocalSnapshotDialogWidgetAction(activity),
                    )
                } else {
                    // The remote path prefers snapshotUrl, then the video's url, then an empty
                    // string; the group renderer has no url fallback.
                    CommonImageWidget(
                        isRead = item.isPeerRead,
                        message = item,
                        images = null,
                        path = (item as VideoMessageBean).snapshotUrl ?: item.url ?: "",
                        isSending = C2CChatActivity.chatMessageItemLambda3(clientMsgNoList).contains(item),
                        onDelete = RemoteSnapshotDeleteAction(activity, item),
                        onRecall = RemoteSnapshotRecallAction(activity, item),
                        onMultipleChoice = RemoteSnapshotMultipleChoiceAction(activity),
                        onForward = RemoteSnapshotForwardAction(activity, item),
                        onQuote = RemoteSnapshotReplyAction(activity, item),
                        onShowDialogCallback = RemoteSnapshotDialogWidgetAction(activity),
                    )
                }
            } else {
                // Peer videos and own videos without a snapshotPath use snapshotUrl alone. Recall
                // is set only when isSelf, and no group recall argument is passed in one-to-one
                // chats.
                CommonImageWidget(
                    isRead = item.isPeerRead,
                    message = item,
                    images = null,
                    path = (item as VideoMessageBean).snapshotUrl ?: "",
                    isSending = C2CChatActivity.chatMessageItemLambda3(clientMsgNoList).contains(item),
                    onDelete = UrlVideoDeleteAction(activity, item),
                    onRecall =
                        when {
                            isSelf -> RecallMessageAction(activity, item)
                            else -> null
                        },
                    onMultipleChoice = UrlVideoMultipleChoiceAction(activity),
                    onForward = UrlVideoForwardAction(activity, item),
                    onQuote = UrlVideoReplyAction(activity, item),
                    onShowDialogCallback = UrlVideoDialogWidgetAction(activity),
                )
            }
    }
}
