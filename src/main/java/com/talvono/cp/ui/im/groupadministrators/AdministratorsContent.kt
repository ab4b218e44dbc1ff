/*
 * Lays out the group administrators screen from top to bottom: a title bar, a centred heading, a
 * paragraph of rules, a divider and a lazily built list. The title bar's left click runs a
 * ManageBackAction built from the activity. Group info and the administrator list arrive as
 * Compose State objects, so reading their values during composition makes the screen recompose
 * when they change. groupId is only passed on to the list content.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar

@Composable
fun AdministratorsContent(
    activity: GroupAdministratorsActivity,
    groupInfo: State<MyGroupResult?>,
    manageList: State<List<GroupNumberResult>>,
    groupId: String,
) {
    val backAction = ManageBackAction(activity = activity)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title text is left empty because the heading is drawn below it as a separate, larger
        // Text.
        TitleBar(
            leftClick = backAction,
            title = ""
        )
        //群管理员
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = "群管理员",
            color = Color.Black,
            fontSize = 21.sp
        )
        // While groupInfo is null the limit falls back to 0, so the last bullet then reads
        // 最多可设置0个管理员。
        val maxManageNum = groupInfo.value?.maxManageNum ?: 0
        //管理员可协助群主管理群聊，拥有发布群公告、移除群成员等能力。
        //只有群主具备设置管理员、解散群聊的能力。
        //最多可设置 $maxManageNum 个管理员。
        Text(
            modifier = Modifier
                .padding(top = 12.dp)
                .padding(horizontal = 30.dp)
                .align(Alignment.CenterHorizontally),
            text = "•  管理员可协助群主管理群聊，拥有发布群公告、移除群成员等能力。\n" +
                    "•  只有群主具备设置管理员、解散群聊的能力。\n" +
                    "•  最多可设置${maxManageNum}个管理员。",
            color = Color.Black,
            fontSize = 15.sp
        )
        // The 48dp gap separates the rule text from the divider and list.
        SpacerHeight(height = 48.dp)
        // Inset by the same 30dp horizontal padding as the paragraph and list, so all three line
        // up.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            thickness = 0.5.dp,
            color = Color(0xFFEDEDED)
        )
        // The list content gets the State objects themselves rather than their current values, so
        // it reads them when the list is composed.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 30.dp),
            content = GroupAdministratorsListContent(
                groupInfo,
                manageList,
                activity,
                groupId
            )
        )
    }
}
