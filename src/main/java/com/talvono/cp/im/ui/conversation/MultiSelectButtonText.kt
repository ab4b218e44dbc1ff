/*
 * Shows the trailing label that both enters multi-select mode and confirms the selection. The
 * label reads State during composition, so it recomposes and switches from "多选" to "完成" when
 * isSelectMultiple turns true. A tap while the mode is off only turns it on. A tap while it is on
 * either toasts "请选择聊天" for an empty selection or calls shareFriendCard with just the user id and
 * no conversation id.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.extens.clickableNoRipper
import com.hjq.toast.Toaster

import androidx.compose.foundation.layout.padding

class MultiSelectButtonText(
    private val isSelectMultiple: State<Boolean>,
    private val activity: SelectConversationActivity,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val userId: String?
) {

    @Composable
    fun Content() {
        Text(
            modifier = Modifier
                .clickableNoRipper(onClick = {
                    if (!isSelectMultiple.value) {
                        activity.viewModel.setSelectMultiple(true)
                    } else {
                        // An empty selection only shows the toast and leaves multi-select mode on.
                        if (selectedConversationInfoList.isEmpty()) {
                            Toaster.show("请选择聊天")
                        } else {
                            // A null userId is sent as an empty string.
                            activity.viewModel.shareFriendCard(userId.orEmpty())
                        }
                    }
                })
                .padding(end = 15.dp),
            text = if (isSelectMultiple.value) "完成" else "多选",
            color = Color(0xFF2D68FF),
            fontSize = 16.sp,
        )
    }
}
