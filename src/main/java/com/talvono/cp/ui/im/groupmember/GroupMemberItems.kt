/*
 * Row builders for the group member picker, GroupMemberActivity. Each item builder returns a
 * composable lambda that takes a row index into the given list; taps on manager and ordinary rows
 * go through onMemberClick, which branches on the selection mode and the activity's type, while
 * multiple-select rows use MemberClickAction with the selected-members state and a maximum count.
 * The header and empty-state texts complete the list.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.event.SelectReceiveEvent
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.ItemGroupMember
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import org.greenrobot.eventbus.EventBus

/**
 * A tap on a member row: the plain list opens the member's details; the single choice either asks
 * to confirm the transfer of the group (type 6) or hands the chosen member back to the screen
 * that opened the picker and closes it.
 */
private fun onMemberClick(
    item: GroupNumberResult,
    isSelect: SelectType,
    activity: GroupMemberActivity,
    isShowTransferHintDialog: MutableState<GroupNumberResult?>?
) {
    // The order of checks matters: outside a selection a tap only opens details, and the transfer
    // check runs before the single-choice branch, so in transfer mode a tap with a dialog state
    // only fills that state. With no dialog state (ordinary rows), RADIO posts the member. Any
    // other combination does nothing here.
    if (isSelect == SelectType.NONE) {
        UserDetailsActivity.launchWithGroup(activity, item.userId.orEmpty(), activity.groupId)
    } else if (activity.type == GroupMemberActivity.TYPE_TRANSFER_GROUP_OWNER && isShowTransferHintDialog != null) {
        // Setting the state to the tapped member is what opens the confirmation; nothing is posted
        // and the picker stays open.
        isShowTransferHintDialog.value = item
    } else if (isSelect == SelectType.RADIO) {
        // A chosen member keeps the opener open: bool stops finish from raising flag.
        activity.bool = true
        // The event carries remark or username, head, user id and number, each defaulting to an
        // empty string when null.
        EventBus.getDefault().post(
            SelectReceiveEvent(
                item.remark ?: item.username.orEmpty(),
                item.head.orEmpty(),
                item.userId.orEmpty(),
                item.no.orEmpty()
            )
        )
        activity.finish()
    }
}

/**
 * The index must be valid for list; the label is 群主 for rank 1 and 管理员 for any other rank, and
 * these rows pass the dialog state so the transfer check can apply.
 */
internal fun ManageItemContent(
    list: List<GroupNumberResult>,
    isSelect: SelectType,
    activity: GroupMemberActivity,
    isShowTransferHintDialog: MutableState<GroupNumberResult?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = list[index]
    ItemGroupMember(
        modifier = Modifier.padding(vertical = 8.dp),
        image = item.head,
        name = item.remark ?: item.username.orEmpty(),
        des = if (item.rank == 1) "群主" else "管理员",
        rank = item.rank ?: 3
    ) { onMemberClick(item, isSelect, activity, isShowTransferHintDialog) }
}

/**
 * The count is the size of the list passed in.
 */
@Composable
internal fun ManageHeaderContent(list: List<GroupNumberResult>) {
    Text(
        text = "群成员(${list.size})",
        modifier = Modifier.padding(vertical = 8.dp),
        color = Color(0xFF999999),
        fontSize = 14.sp
    )
}

/**
 * These rows pass no dialog state, so in transfer mode a tap follows the mode branches instead of
 * opening the confirmation.
 */
internal fun OrdinaryItemContent(
    list: List<GroupNumberResult>,
    isSelect: SelectType,
    activity: GroupMemberActivity
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = list[index]
    ItemGroupMember(
        modifier = Modifier.padding(vertical = 8.dp),
        image = item.head,
        name = item.remark ?: item.username.orEmpty(),
        des = "",
        rank = item.rank ?: 3
    ) { onMemberClick(item, isSelect, activity, null) }
}

/**
 * list must be non-null once a row is built, as the !! throws otherwise. The tap goes to
 * MemberClickAction with the member, maxCount, the activity and the current selection.
 */
internal fun MultipleSelectItemContent(
    list: List<GroupNumberResult>?,
    maxCount: Int,
    activity: GroupMemberActivity,
    selectMemberList: State<List<GroupNumberResult>>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = list!![index]
    ItemGroupMember(
        modifier = Modifier.padding(vertical = 8.dp),
        image = item.head,
        name = item.remark ?: item.username.orEmpty(),
        des = "",
        rank = item.rank ?: 3,
        isSelect = item.isSelect,
        onItemClick = MemberClickAction(item, maxCount, activity, selectMemberList)
    )
}

/**
 * Centered grey placeholder for a search with no matches.
 */
@Composable
internal fun EmptyList() {
    Text(
        text = "暂无搜索结果",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 40.dp),
        color = Color(0xFF999999),
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )
}
