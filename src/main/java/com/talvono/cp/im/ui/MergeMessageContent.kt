/*
 * Renders a merged-message bubble through CommonMergeMessageWidget, wiring each callback to an
 * action object bound to the activity and this message.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean

@Composable
fun MergeMessageContent(isSelf: Boolean, item: BaseMessageBean, activity: C2CChatActivity) {
    CommonMergeMessageWidget(
        isSelf = isSelf,
        message = item as MergeMessageBean,
        onDelete = MergeDeleteAction(activity, item),
        onRecall = if (isSelf) MergeRecallAction(activity, item) else null,
        onMultipleChoice = MergeMultipleChoiceAction(activity),
        onForward = MergeForwardAction(activity, item),
        onItemClick = MergeOpenAction(activity, item),
        onShowDialogCallback = MergeDialogWidgetAction(activity)
    )
}
