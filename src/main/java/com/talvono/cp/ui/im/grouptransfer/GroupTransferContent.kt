/*
 * Builds the group-owner transfer screen from parameters only: a title bar with a confirm slot, a
 * search field, and the member list filtered by that search. It keeps no state of its own. Each
 * input is handed to a handler object built around the activity, and the caller recomposes it with
 * new values. isShowTransferHintDialog and currentSelect are passed through to ConfirmButton, and
 * currentSelect also marks the selected row by userId.
 */
package com.talvono.cp.ui.im.grouptransfer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.ItemGroupMember
import com.talvono.cp.widget.TitleBar

/**
 * 转让群主: the administrators matching the search; one is picked, then 确认 asks before the
 * transfer.
 */
@Composable
fun GroupTransferContent(
    managerList: List<GroupNumberResult>?,
    activity: GroupTransferActivity,
    isShowTransferHintDialog: MutableState<Boolean>,
    currentSelect: GroupNumberResult?,
    searchText: String,
) {
    // The white background is applied before the bar paddings, so it also fills the space behind
    // the status and navigation bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // The title bar's left click gets FinishActivityAction(activity), and its trailing slot
        // holds the confirm button.
        TitleBar(title = "转让群主", leftClick = FinishActivityAction(activity)) {
            ConfirmButton(isShowTransferHintDialog, currentSelect)
        }
        // Modifier order matters: the outer 15/8dp padding comes first so the grey rounded
        // background sits inside that margin, and the inner 10dp keeps the text off the rounded
        // edges.
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(36.dp)
                .background(Color(0xFFF5F5F5), RoundedCornerShape(6.dp))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field is controlled: it shows the searchText parameter, so typed text appears
            // only after SearchTextChangeHandler leads the caller to recompose with the new value.
            BasicTextField(
                value = searchText,
                onValueChange = SearchTextChangeHandler(activity),
                modifier = Modifier.weight(1f),
                singleLine = true,
                textStyle = TextStyle(fontSize = 15.sp)
            )
            // The clear icon shows only while there is search text.
            if (searchText.isNotEmpty()) ClearIcon(activity)
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp)) {
            // The match text is remark if it is non-null, otherwise username, otherwise "".
            // contains is case-sensitive, and an empty search keeps every member. A null list
            // shows nothing. Example: remark "Ann", username "bob", search "bo" gives no match
            // because the remark wins. A null rank is shown as 2.
            items(managerList.orEmpty().filter { (it.remark ?: it.username.orEmpty()).contains(searchText) }) { item ->
                ItemGroupMember(
                    modifier = Modifier.padding(vertical = 8.dp),
                    image = item.head,
                    name = item.remark ?: item.username.orEmpty(),
                    des = "",
                    rank = item.rank ?: 2,
                    isSelect = item.userId == currentSelect?.userId,
                    onItemClick = SelectItemAction(activity, item)
                )
            }
        }
    }
}
