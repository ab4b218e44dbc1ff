/*
 * Builds the group member screen as a composable: a full-screen white surface holding a title bar,
 * a search box, a lazily built member list and, in multiple-selection mode, a confirm button.
 * Every piece of screen data arrives as a Compose State, and invoke reads `.value` during
 * composition, so any change to those states recomposes the parts that read them. Back,
 * search-text and confirm events go to action objects built around the activity, and the list rows
 * come from GroupMemberListContent, which gets the same states.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.SearchInputWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Holding the states here does not compose anything: invoke has to be called from inside a
 * composition, and it reads the states anew each time it runs.
 */
internal class GroupMemberContent(
    private val activity: GroupMemberActivity,
    private val memberList: State<List<GroupNumberResult>?>,
    private val searchText: State<String>,
    private val isSelect: SelectType,
    private val buttonText: String,
    private val maxCount: Int,
    private val selectMemberList: State<List<GroupNumberResult>>,
    private val realManageList: State<List<GroupNumberResult>?>,
    private val realOrdinaryMemberList: State<List<GroupNumberResult>?>,
    private val isShowTransferHintDialog: MutableState<GroupNumberResult?>,
) {

    @Composable
    internal operator fun invoke() {
        // The status bar is made transparent with dark icons, and this is set again on every
        // recomposition of invoke.
        val systemUiController = rememberSystemUiController()
        systemUiController.setStatusBarColor(Color.Transparent, true)
        // Navigation bar padding sits on the surface and status bar padding on the inner column,
        // so the white background runs under the status bar while the content starts below it.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
            ) {
                // When the activity has no title, the count comes from the whole member list, not
                // the search-filtered one: 12 members gives "群成员(12)", and a null list gives
                // "群成员(0)".
                val title = activity.title ?: "群成员(${memberList.value?.size ?: 0})"
                TitleBar(
                    title = title, onBackClick = FinishActivityAction(activity)
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SearchInputWidget(
                        modifier = Modifier.padding(horizontal = 15.dp),
                        value = searchText.value,
                        hint = "搜索群成员",
                        onValueChange = SearchTextChangeAction(activity),
                    )
                }
                SpacerHeight(16.dp)
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    // The weight(1f) lets the list take only the height left in the column, so the
                    // button below it stays on screen even when the list is long.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        content = GroupMemberListContent(
                            isSelect = isSelect,
                            memberList = memberList,
                            searchText = searchText,
                            maxCount = maxCount,
                            activity = activity,
                            selectMemberList = selectMemberList,
                            realManageList = realManageList,
                            realOrdinaryMemberList = realOrdinaryMemberList,
                            isShowTransferHintDialog = isShowTransferHintDialog
                        )
                    )
                    // The button is shown only for MULTIPLE selection, and it stays disabled
                    // (grey) until selectMemberList has at least one entry.
                    if (isSelect == SelectType.MULTIPLE) {
                        CommonButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp)
                                .padding(top = 12.dp, bottom = 32.dp),
                            text = buttonText,
                            enabled = selectMemberList.value.isNotEmpty(),
                            disabledContainerColor = Color(0xFFCCCCCC),
                            containerColor = Color(0xFF242424),
                            onClick = ConfirmSelectAction(activity, selectMemberList),
                        )
                    }
                }
            }
        }
    }
}
