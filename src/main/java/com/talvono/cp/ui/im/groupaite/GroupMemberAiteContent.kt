/*
 * The "select who to mention" screen. The activity hands in the selected list, the search text,
 * the mention-everyone flag and the members; this composable only lays them out and routes input
 * back: edits go to SetSearchTextAction, row taps to viewModel.changeSelect, and the top bar's 完成
 * button gets the selected list. Filtering happens on every recomposition from the current search
 * text, not in the view model.
 */
package com.talvono.cp.ui.im.groupaite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.ItemGroupMember

/**
 * 选择提醒的人: cancel, the search field, "所有人" when the viewer may mention everyone, and the
 * members to check; 完成 sends the checked ones.
 */
@Composable
fun GroupMemberAiteContent(
    activity: GroupMemberAiteActivity,
    selectMemberList: State<List<GroupNumberResult>?>,
    searchText: String,
    isAtAll: Boolean,
    numberList: List<GroupNumberResult>?,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Top bar: cancel on the left, the title taking the remaining width, the done button on
        // the right.
        Row(modifier = Modifier.fillMaxWidth().height(44.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "取消",
                modifier = Modifier.clickableNoRipper(onClick = FinishAction(activity)).padding(horizontal = 16.dp),
                fontSize = 16.sp
            )
            Text(text = "选择提醒的人", modifier = Modifier.weight(1f), fontSize = 17.sp)
            // CompleteButton receives the selected-members state together with the activity.
            CompleteButton(activity, selectMemberList)
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(36.dp)
                .background(Color(0xFFF5F5F5), RoundedCornerShape(6.dp))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A controlled field: it shows searchText and every edit goes to the activity through
            // SetSearchTextAction, so nothing changes until that value comes back.
            BasicTextField(
                value = searchText,
                onValueChange = SetSearchTextAction(activity),
                modifier = Modifier.weight(1f),
                singleLine = true,
                textStyle = TextStyle(fontSize = 15.sp)
            )
            // The clear icon is shown only while there is text to clear.
            if (searchText.isNotEmpty()) ClearSearchIcon(activity)
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            // 所有人 is offered only when the viewer may mention everyone and no search is active;
            // tapping it runs CloseWithoutSelectionAction.
            if (isAtAll && searchText.isEmpty()) {
                item {
                    Text(
                        text = "所有人",
                        modifier = Modifier
                            .clickableNoRipper(onClick = CloseWithoutSelectionAction(activity))
                            .fillMaxWidth()
                            .padding(vertical = 14.dp),
                        fontSize = 16.sp
                    )
                }
            }
            // The shown name is the remark when it is non-null, otherwise the username; contains
            // is case-sensitive and an empty search matches every member. Example: searching "李"
            // keeps a member whose remark is "小李". A null rank is treated as 3 for display.
            items(numberList.orEmpty().filter { (it.remark ?: it.username.orEmpty()).contains(searchText) }) { item ->
                ItemGroupMember(
                    modifier = Modifier.padding(vertical = 8.dp),
                    image = item.head,
                    name = item.remark ?: item.username.orEmpty(),
                    des = "",
                    rank = item.rank ?: 3,
                    isSelect = item.isSelect
                ) { activity.viewModel.changeSelect(item) }
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}
