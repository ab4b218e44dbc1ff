/*
 * Renders a call message through CommonCallMessageWidget, wiring each of its callbacks to a small
 * action object that holds the activity and, where needed, the message or call type.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.ui.bean.BaseMessageBean

@Composable
fun CallMessageContent(isSelf: Boolean, item: BaseMessageBean, activity: C2CChatActivity, type: Int) {
    CommonCallMessageWidget(
        isSelf = isSelf,
        content = item as CustomImCallMessageContent,
        callType = CallTypeAction(activity, type),
        delete = CallDeleteAction(activity,item),
        recall = if (isSelf) CallRecallAction(activity,item) else null,
        multipleChoice = CallMultipleChoiceAction(activity),
        dialogWidget = CallDialogWidgetAction(activity)
    )
}
