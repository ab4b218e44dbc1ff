/*
 * Group chat settings screen as one scrolling column of white sections on a grey background.
 * Visibility and editability follow the viewer's rank from groupNumberInfo: owner and
 * administrators see removal, group management and mute-all and may change the avatar and name.
 * Switch rows send the opposite of their current state to the activity's view model and redraw
 * when that state changes; navigation rows start other screens or run named action objects. The
 * two helpers at the end draw one member head and the add or remove tile of the member grid.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmanage.GroupManageActivity
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.ui.im.groupnotice.GroupNoticeDetailActivity
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.talvono.cp.widget.TitleBar

/**
 * 群聊设置: members, the group's name, QR code, notice and management, the viewer's nickname, the
 * switches, then background, search, complaint, clearing and leaving.
 */
@Composable
fun GroupSettingContent(
    activity: GroupSettingActivity,
    density: Density,
    list: State<List<GroupNumberResult>>,
    groupNumberInfo: State<GroupNumberResult?>,
    loading: MutableState<Boolean>,
    groupInfo: State<MyGroupResult?>,
    isBanned: State<Boolean>,
    isTop: State<Boolean>,
    noDisturbing: State<Boolean>,
) {
    // Rank 1 is the owner and rank 2 an administrator.
    val isManager = (groupNumberInfo.value?.rank ?: 3) < 3
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F3F4))
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        TitleBar(title = "群聊设置", leftClick = FinishActivityAction(activity))
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            Column(Modifier.background(Color.White)) {
                // The member grid with invite and open-all actions; non-managers get null for
                // removeMember, so no remove action is handed over.
                GroupSettingManager(
                    list = list.value,
                    onHeadClick = { OpenUserDetailsAction(activity, it)() },
                    addFriend = {
                        SelectFriendsActivity.launch(
                            activity, "邀请好友", "完成", SelectFriendsActivity.ADD_GROUP_MEMBER, groupId = activity.groupId
                        )
                    },
                    onIntoManager = OpenGroupMemberAction(activity),
                    removeMember = if (isManager) {
                        { GroupMemberActivity.launch(activity, activity.groupId, GroupMemberActivity.TYPE_REMOVE_MEMBER, SelectType.MULTIPLE, "移除成员") }
                    } else null
                )
            }
            HorizontalDivider(thickness = 8.dp, color = Color(0xFFF2F3F4))
            Column(Modifier.background(Color.White)) {
                // isInto follows manager rights; the click goes to the view model's album picker.
                GroupSettingHeadItem(title = "群头像", head = groupInfo.value?.img.orEmpty(), isInto = isManager) {
                    activity.viewModel.openAlbums(activity)
                }
                // Before the group info loads, the name shows as empty.
                GroupSettingItem(title = "群聊名称", value = groupInfo.value?.name.orEmpty(), isInto = isManager) {
                    UpdateGroupNameActivity.launch(activity, activity.groupId)
                }
                // The QR screen gets the group's image and name, empty strings while the info is
                // still loading.
                GroupSettingItem(title = "群二维码", value = "", isInto = true) {
                    GroupQrCodeActivity.launch(
                        activity, activity.groupId, groupInfo.value?.img.orEmpty(), groupInfo.value?.name.orEmpty()
                    )
                }
                GroupSettingItem(title = "群公告", value = groupInfo.value?.notice.orEmpty(), isInto = true) {
                    // The notice screen gets isManager along with the group id.
                    GroupNoticeDetailActivity.launch(activity, activity.groupId, isManager)
                }
                // Group management is listed only for the owner and administrators.
                if (isManager) {
                    GroupSettingItem(title = "群管理", value = "", isInto = true) {
                        GroupManageActivity.launch(activity, activity.groupId)
                    }
                }
                GroupSettingItem(
                    title = "我在本群的昵称",
                    value = groupNumberInfo.value?.nickname.orEmpty(),
                    isInto = true,
                    ifShowLine = false
                ) {
                    // The nickname screen receives the current nickname, empty when none is set.
                    MyNickNameInGroupActivity.launch(activity, activity.groupId, groupNumberInfo.value?.nickname.orEmpty())
                }
            }
            HorizontalDivider(thickness = 8.dp, color = Color(0xFFF2F3F4))
            Column(Modifier.background(Color.White)) {
                // Each switch sends the negation of its current value: with isTop true a tap calls
                // setTop(false). The row redraws only when the state it was given changes.
                GroupSettingItem(title = "置顶聊天", isSwitch = isTop.value) {
                    activity.viewModel.setTop(!isTop.value)
                }
                GroupSettingItem(title = "消息免打扰", isSwitch = noDisturbing.value) {
                    activity.viewModel.setNoDisturbing(!noDisturbing.value)
                }
                // Mute-all is shown only to the owner and administrators.
                if (isManager) {
                    GroupSettingItem(title = "全员禁言", isSwitch = isBanned.value, isShowLine = false) {
                        activity.viewModel.setBanned(!isBanned.value)
                    }
                }
            }
            HorizontalDivider(thickness = 8.dp, color = Color(0xFFF2F3F4))
            Column(Modifier.background(Color.White)) {
                // These rows only start actions: background, message search with the group info
                // state, complaint, and the clear-history dialog.
                GroupSettingItem(title = "设置聊天背景", value = "", isInto = true, onClick = OpenChatBackgroundAction(activity))
                GroupSettingItem(title = "查找聊天记录", value = "", isInto = true, onClick = SearchMessagesAction(activity, groupInfo))
                GroupSettingItem(title = "投诉", value = "", isInto = true, onClick = OpenComplaintAction(activity))
                GroupSettingItem(title = "清空聊天记录", value = "", isInto = true, ifShowLine = false, onClick = ShowCleanHistoryDialogAction(activity))
            }
            // The label follows the rank: the owner dissolves, everyone else leaves.
            Text(
                text = if (groupNumberInfo.value?.rank == 1) "解散群聊" else "退出群聊",
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clickableNoRipper(onClick = ShowRemoveOrQuitGroupDialogAction(activity, groupNumberInfo))
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(vertical = 16.dp),
                color = Color(0xFFFF3B30),
                fontSize = 16.sp,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center
            )
        }
    }
}

/**
 * One member head of the settings grid, with the member's name below it.
 */
@Composable
internal fun GroupSettingManagerHead(list: List<GroupNumberResult>, index: Int, onHeadClick: (GroupNumberResult) -> Unit) {
    // index must be valid for list, or the lookup throws.
    val item = list[index]
    Column(
        modifier = Modifier.clickableNoRipper { onHeadClick(item) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The head is cropped into a 48dp square with 6dp rounded corners.
        AsyncImage(
            model = item.head,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(6.dp)),
            contentScale = ContentScale.Crop
        )
        // The remark wins over the username; long names stay on one line and end in an ellipsis.
        Text(
            text = item.remark ?: item.username.orEmpty(),
            fontSize = 12.sp,
            color = Color(0xFF666666),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * The add tile at the end of the grid (or, with [icon], the remove tile after it).
 */
@Composable
internal fun GroupSettingAddFriend(onClick: () -> Unit, icon: Int = R.mipmap.icon_add_member) {
    // With the default resource this is the add tile; passing another icon turns it into the
    // remove tile, with the same 48dp size and tap handling.
    Image(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier
            .clickableNoRipper(onClick = onClick)
            .size(48.dp)
    )
}
