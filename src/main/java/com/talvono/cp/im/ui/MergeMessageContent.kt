package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean

@Composable
fun MergeMessageContent(isSelf: Boolean, item: BaseMessageBean, activity: C2CChatActivity) {
    // Item must be a MergeMessageBean or the cast throws. Recall is null for other people's
    // messages, so the widget gets no recall callback.
    CommonMergeMessageWidget(
        isSelf = isSelf,
        bean = item as MergeMessageBean,
        delete = MergeDeleteAction(activity, item),
        recall = if (isSelf) MergeRecallAction(activity, item) else null,
        multipleChoice = MergeMultipleChoiceAction(activity),
        forward = MergeForwardAction(activity, item),
        open = MergeOpenAction(activity, item),
        dialogWidget = MergeDialogWidgetAction(activity)
    )
}
