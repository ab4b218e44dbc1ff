/*
 * Confirm handler for the date wheel. It stores the picked date string and hides the picker. It
 * then opens either the group chat or the one-to-one chat at a timestamp one day after the parsed
 * date, and it passes empty strings for any null conversation fields.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import com.talvono.cp.util.DateTimeUtil

class DatePickedOpenChat(
    private val activity: SearchMessageActivity,
    private val isGroup: Boolean,
    private val conversationId: String?,
    private val conversationName: String?,
    private val conversationHead: String?,
    private val selectDate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(date: String) {
        selectDate.value = date
        activity.viewModel.showDateTimeWheelPicker = false
        // The date is parsed with the pattern yyyy/MM/dd, so the string from the picker must use
        // that slash-separated format.
        val pickTimestamp = DateTimeUtil.getStringToDate(date, "yyyy/MM/dd")
        // Jump to the end of the picked day
        val selectTimestamp = pickTimestamp + 24 * 3600 * 1000
        if (isGroup) {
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
}
