/*
 * Composable that shows the date selector seeded from selectDate. Closing only hides the picker,
 * while confirming goes through DatePickedOpenChat, which updates selectDate and opens the chat at
 * the picked day.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvono.cp.widget.WechatDateSelect

@Composable
fun SearchDatePicker(
    selectDate: MutableState<String>,
    activity: SearchMessageActivity,
    isGroup: Boolean,
    conversationId: String?,
    conversationName: String?,
    conversationHead: String?,
) {

    val date = selectDate.value
    WechatDateSelect(
        selectDate = date,
        onCloseClick = {
            activity.viewModel.showDateTimeWheelPicker = false
        },
        onConfirmClick = DatePickedOpenChat(activity, isGroup, conversationId, conversationName, conversationHead, selectDate)
    )
}
