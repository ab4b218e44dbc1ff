/*
 * Draws a right-padded text button whose label and tap behaviour depend on multi-select mode. The
 * button reads only the mode state itself. The selection list, type and message list are passed on
 * to ToggleOrMergeAction, which reads them only when the button is tapped.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ForwardMessageBean

class MultipleSelectButton(
    private val isSelectMultiple: State<Boolean>,
    private val activity: ConversationListActivity,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val type: Int,
    private val messageList: State<List<ForwardMessageBean>?>,
) {
    @Composable
    fun Content() {
        // Reading isSelectMultiple.value during composition subscribes this Text to the state, so
        // the label switches between its two strings whenever the mode changes.
        Text(
            modifier = Modifier
                .clickableNoRipper(
                    onClick = ToggleOrMergeAction(
                        activity,
                        selectedConversationInfoList,
                        type,
                        isSelectMultiple,
                        messageList
                    )
                )
                .padding(end = 15.dp),
            color = Color(0xFF2D68FF),
            fontSize = 16.sp,
            text = if (isSelectMultiple.value) "完成" else "多选"
        )
    }
}
