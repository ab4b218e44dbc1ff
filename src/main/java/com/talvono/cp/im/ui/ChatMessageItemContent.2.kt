package com.talvono.cp.im.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import java.io.File
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatMessageItemContent(
    private val isSelf: Boolean,
    private val item: BaseMessageBean,
    private val clientMsgNoList: State<List<BaseMessageBean>>,
    private val activity: C2CChatActivity,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        key1: Int,
    ) {
        // Skips recomposition only when the change bits mark the inputs as unchanged and the
        // composer allows skipping; the trace and groups below are then not entered.
        if ((key1 and 0x0000000b) xor 0x00000002 == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing is recorded only while a trace is running, and it must be closed by the
            // matching end call further down.
            if (isTraceInProgress()) {
                traceEventStart(
                    1445802712,
                    key1,
                    -1,
                    "com.talvono.cp.im.ui.C2CChatActivity.ChatMessageItem.<anonymous> (C2CChatActivity.kt:1524)",
                )
            }
            // Own videos with a snapshot path show the snapshot, local if the file exists, remote otherwise
            val snapshotPath = if (isSelf) (item as VideoMessageBean).snapshotPath else null
            // Each branch casts item to VideoMessageBean, so any other message type throws
            // ClassCastException here. An empty snapshot path counts as having none and falls to
            // the plain URL branch.
            if (isSelf && !snapshotPath.isNullOrEmpty()) {
                // Every start of a replaceable group must be paired with an end. The distinct keys
                // keep each branch's remembered state apart when the branch taken changes.
                composer.startReplaceableGroup(0x2017a884)
                // File existence is checked on every recomposition, so a snapshot deleted from
                // disk switches to the remote URL on the next pass.
                if (File((item as VideoMessageBean).snapshotPath ?: "").exists()) {
                    composer.startReplaceableGroup(0x2017a8f1)
                    CommonImageWidget(
                        isPeerRead = item.isPeerRead,
                        bean = item,
                        collapsed = null,
                        url = (item as VideoMessageBean).snapshotPath ?: "",
                        isLongClickState = C2CChatActivity.chatMessageItemLambda3(clientMsgNoList).contains(item),
                        deleteAction = LocalSnapshotDeleteAction(activity, item),
                        recallAction = LocalSnapshotRecallAction(activity, item),
                        unreadCountTextToggle = null,
                        multipleChoiceAction = LocalSnapshotMultipleChoiceAction(activity),
                        forwardAction = ChatMessageItemAction10(activity, item),
                        onCollapseChange = null,
                        replyAction = LocalSnapshotReplyAction(activity, item),
                        showDialog = LocalSnapshotDialogWidgetAction(activity),
                        composer = composer,
                        key1 = 0x000001c0,
                        key2 = 0x00000006,
                        key3 = 0x00000080,
                    )
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(0x2017b064)
                    // Falls back from the snapshot URL to the video URL, then to an empty string.
                    CommonImageWidget(
                        isPeerRead = item.isPeerRead,
                        bean = item,
                        collapsed = null,
                        url = (item as VideoMessageBean).snapshotUrl ?: item.url ?: "",
                        isLongClickState = C2CChatActivity.chatMessageItemLambda3(clientMsgNoList).contains(item),
                        deleteAction = RemoteSnapshotDeleteAction(activity, item),
                        recallAction = RemoteSnapshotRecallAction(activity, item),
                        unreadCountTextToggle = null,
                        multipleChoiceAction = RemoteSnapshotMultipleChoiceAction(activity),
                        forwardAction = RemoteSnapshotForwardAction(activity, item),
                        onCollapseChange = null,
                        replyAction = RemoteSnapshotReplyAction(activity, item),
                        showDialog = RemoteSnapshotDialogWidgetAction(activity),
                        composer = composer,
                        key1 = 0x000001c0,
                        key2 = 0x00000006,
                        key3 = 0x00000080,
                    )
                    composer.endReplaceableGroup()
                }
                // Closes the outer group opened before the file check, after whichever inner group
                // ran.
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(0x2017a126)
                CommonImageWidget(
                    isPeerRead = item.isPeerRead,
                    bean = item,
                    collapsed = null,
                    url = (item as VideoMessageBean).url ?: "",
                    isLongClickState = C2CChatActivity.chatMessageItemLambda3(clientMsgNoList).contains(item),
                    deleteAction = UrlVideoDeleteAction(activity, item),
                    recallAction =
                        when {
                            // Only the sender's own messages offer recall; others pass null.
                            isSelf -> ChatMessageItemAction1(activity, item)
                            else -> null
                        },
                    unreadCountTextToggle = null,
                    multipleChoiceAction = UrlVideoMultipleChoiceAction(activity),
                    forwardAction = UrlVideoForwardAction(activity, item),
                    onCollapseChange = null,
                    replyAction = UrlVideoReplyAction(activity, item),
                    showDialog = UrlVideoDialogWidgetAction(activity),
                    composer = composer,
                    key1 = 0x000001c0,
                    key2 = 0x00000006,
                    key3 = 0x00000080,
                )
                composer.endReplaceableGroup()
            }
            // Matches the trace start above; both run only when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
