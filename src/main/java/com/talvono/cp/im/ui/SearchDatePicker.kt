package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.widget.WechatDateSelect

/**
 * This repeats DatePickedOpenChat inline: the picked date opens the group or one-to-one chat at
 * that timestamp.
 */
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
    // Cancel only hides the picker, so selectDate keeps its previous value.
    WechatDateSelect(
        selectDate = date,
        onCloseClick = {
            activity.viewModel.showDateTimeWheelPicker = false
        },
        onConfirmClick = { pickerDateValue ->
            selectDate.value = pickerDateValue
            activity.viewModel.showDateTimeWheelPicker = false
            val pickTimestamp =
                DateTimeUtil.getStringToDate(pickerDateValue, "yyyy/MM/dd")
            // Jump to the end of the picked day
            val selectTimestamp = pickTimestamp + 24 * 3600 * 1000
            if (isGroup) {
                // The timestamp is the parsed day plus 86,400,000 ms, i.e. the next midnight. Null
                // id, name and head become empty strings.
                GroupChatActivity.launch(
                    context = activity,
                    conversationId = conversationId ?: "",
                    conversationName = conversationName ?: "",
                    conversationHead = conversationHead?: "",
                    timestamp = selectTimestamp
                )
            } else {
                C2CChatActivity.launch(
                    context = activity,
                    conversationId = conversationId ?: "",
                    conversationName = conversationName ?: "",
                    conversationHead = conversationHead?: "",
                    timestamp = selectTimestamp
                )
            }
        }
    )
}
