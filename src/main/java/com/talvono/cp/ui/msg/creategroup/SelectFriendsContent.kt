/*
 * Builds the friend-picker screen as a composable object whose inputs arrive as Compose State
 * holders, so reading their values inside invoke recomposes the screen when they change. From top
 * to bottom it shows a title bar, a search field, a weighted list area and, in MULTIPLE mode only,
 * a confirm button. The list area shows either an empty-result hint or two LazyColumns that share
 * one LazyListState: the friend list and an index column over its right edge. Back, search and
 * confirm events go to action objects constructed with the activity.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.SearchEmptyWidget
import com.talvono.cp.widget.SearchInputWidget
import com.talvono.cp.widget.TitleBar

/**
 * 选择好友页面的主要内容
 */
class SelectFriendsContent(
    private val title: String,
    private val selectType: SelectType,
    private val buttonText: String,
    private val activity: SelectFriendsActivity,
    private val searchText: State<String>,
    private val friendList: State<Map<Char, List<MyFriendResult>>>,
    private val userId: String,
    private val type: Int,
    private val selectFriends: State<List<MyFriendResult>>
) {

    /**
     * 组合选择好友页面的主要内容
     * 包括：标题栏、搜索框、联系人列表、按钮等
     */
    @Composable
    operator fun invoke() {
        // This runs on every composition and makes the status bar transparent with dark icons, so
        // the content underneath must pad itself below the bar.
        val systemCtrl = rememberSystemUiController()
        systemCtrl.setStatusBarColor(Color.Transparent, darkIcons = true)

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题栏
                TitleBar(
                    title = title,
                    onBackClick = SelectFriendsExitAction(activity)
                )
                // 搜索输入框
                SearchInputWidget(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    value = searchText.value,
                    hint = "搜索联系人",
                    onValueChange = SelectFriendsSearchAction(activity),
                )
                // Both are remembered outside the Box and its if/else, so the scroll position
                // survives switching to the empty hint and back, and the index column gets the
                // same state as the main list.
                val listState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                // 联系人列表区域
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // remember has no keys, so this keeps one derivedStateOf, and the searchText,
                    // friendList and userId captured at first composition, for the life of this
                    // call site; it is recalculated only when a State it reads changes.
                    val isShowEmpty = remember {
                        derivedStateOf(IsShowEmptyCheck(searchText, friendList, userId))
                    }
                    // When this is true, both LazyColumns leave the composition and only the
                    // centered hint remains.
                    if (isShowEmpty.value) {
                        // 空结果提示
                        SearchEmptyWidget(
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else {
                        // The main list is declared first, so the index column declared after it
                        // is drawn on top in the Box. contentPadding gives 15dp side margins
                        // inside the scrolling area.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            state = listState,
                            contentPadding = PaddingValues(horizontal = 15.dp),
                            content = FriendListContent(
                                friendList,
                                userId,
                                searchText,
                                selectType,
                                activity,
                                type
                            )
                        )
                        // The index column sits at the top-right corner, shifted down 68dp. It
                        // receives the main list's listState and coroutine scope rather than a
                        // state of its own.
                        LazyColumn(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = 68.dp),
                            content = FriendSectionsBuilder(
                                friendList,
                                coroutineScope,
                                listState
                            )
                        )
                    }
                }
                // 多选模式下的确定按钮
                if (selectType == SelectType.MULTIPLE) {
                    // Reading the value here makes the button recompose whenever the selection
                    // changes.
                    val selected = selectFriends.value
                    // The button is enabled only for a non-empty selection: zero friends gives the
                    // grey 0xFFCCCCCC container, and two friends gives the dark 0xFF242424 one.
                    // GroupActionClick receives the State holder, not the snapshot read above.
                    CommonButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .padding(top = 12.dp, bottom = 32.dp),
                        text = buttonText,
                        enabled = selected != null && selected.isNotEmpty(),
                        containerColor = Color(0xFF242424),
                        disabledContainerColor = Color(0xFFCCCCCC),
                        onClick = GroupActionClick(
                            type,
                            activity,
                            userId,
                            selectFriends
                        )
                    )
                }
            }
        }
    }
}
