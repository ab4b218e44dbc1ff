/*
 * Provides a message and contact search screen that runs in one of two modes, chosen by whether a
 * conversation id arrives in the launching intent. Without one, it loads the user's friends and
 * groups through the view model and filters them locally by the submitted keyword. With one, it
 * searches only that conversation and, until results exist, offers a date picker and a media
 * history entry point. Text typed in the field is kept apart from the submitted keyword, and only
 * the submit action copies one into the other. The companion launcher writes the extras that
 * onCreate reads back.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.result.MyFriendResult
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelLazy
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.SearchInputWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import java.util.Date

/**
 * Hosts a single Compose tree whose state comes from two places: LiveData and content on the view
 * model, and saveable text states kept in composition.
 */
class SearchMessageActivity : ComponentActivity() {
    /**
     * The view model is created lazily on first access through ViewModelLazy, using the store,
     * factory and creation extras producers built from this activity.
     */
    val viewModel by ViewModelLazy(
        SearchMessageViewModel::class, ViewModelStoreProducer(this), DefaultViewModelFactoryProducer(this), CreationExtrasProvider(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets content draw behind the system bars, so the root Column
        // adds status bar and navigation bar padding to keep its children out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Each key here must match the key written in launch; a changed key silently reads null or
        // false.
        val conversationId = intent.getStringExtra("conversationId")
        val conversationName = intent.getStringExtra("conversationName")
        val conversationHead = intent.getStringExtra("conversationHead")
        // Defaults to false when launch was called without isGroup, because launch only writes
        // this extra for a non-null value.
        val isGroup = intent.getBooleanExtra("isGroup", false)
        // A null id means global search, so friends and groups are requested only in that mode; in
        // conversation mode both lists stay at their empty initial values.
        if (conversationId == null) {
            viewModel.getGroupList()
            viewModel.getFriendList()
        }
        enableEdgeToEdge()
        setContent {
            val lazyListState = rememberLazyListState()
            // This state holds the raw text in the input field and changes on every keystroke;
            // being saveable, it survives activity recreation.
            val searchOfflineMessageKeywordState = rememberSaveable(init = SearchMessageTextState)
            var searchOfflineMessageKeyword by searchOfflineMessageKeywordState
            // This state holds the submitted keyword; the friend and group filters and the
            // visibility of the result list read it, so typing alone never refilters or shows
            // results.
            val searchInputKeywordState = rememberSaveable(init = SearchMessageTextState)
            var searchInputKeyword by searchInputKeywordState
            val isShowDateWheelPicker = viewModel.isShowDateTimeWheelPicker.observeAsState(false)
            // Recomputed on each recomposition, dropping any search entry whose targetId is empty,
            // so such entries are never counted or shown.
            val searchResultList = viewModel.searchContent.filter { it.targetId.isNotEmpty() }
            val friendList by viewModel.friendList.observeAsState(emptyList())
            val groupList by viewModel.groupList.observeAsState(emptyList())
            // derivedStateOf reads the observed friend list and the submitted keyword, so the
            // filtered list is rebuilt only when one of those changes, not on each keystroke.
            val filterFriendList by remember {
                derivedStateOf {
                    filterFriendList(friendList, searchInputKeyword)
                }
            }
            val filterGroupList by remember {
                derivedStateOf {
                    filterGroupList(groupList, searchInputKeyword)
                }
            }
            // Keyed on whether a scroll is in progress, so the effect restarts each time scrolling
            // starts or stops, and receives the result list as it stood when it launched.
            LaunchedEffect(lazyListState.isScrollInProgress) {
                loadMoreSearchResults(
                    lazyListState,
                    searchResultList,
                    this@SearchMessageActivity,
                    conversationId,
                    isGroup,
                    searchInputKeywordState
                )
            }
            // Starts at today's date in year/month/day form with slashes; it is remembered without
            // keys and not saveable, so it is rebuilt if the activity is recreated.
            val date = remember {
                mutableStateOf(
                    DateTimeUtil.getTimeStringFromDate(
                        Date(System.currentTimeMillis()),
                        "yyyy/MM/dd"
                    )
                )
            }
            // Visibility follows the view model's LiveData flag, which starts as false; the
            // dialog's dismiss handler and the date tile are the two places in this screen that
            // act on it.
            if (isShowDateWheelPicker.value) {
                AnyPopDialog(onDismiss = HideWheelPicker(this@SearchMessageActivity), content = {
                    SearchDatePicker(
                        date,
                        this@SearchMessageActivity,
                        isGroup,
                        conversationId,
                        conversationName,
                        conversationHead
                    )
                })
            }
            // Runs on every recomposition and sets a transparent status bar with dark icons to
            // match the white background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Column(
                modifier = Modifier.fillMaxSize().background(Color.White).navigationBarsPadding()
                    .statusBarsPadding()
            ) {
                // The title, and the input hint below, switch on the same null check as onCreate,
                // so the labels always match the mode that was loaded.
                TitleBar(
                    title = if (conversationId != null) "查找聊天记录" else "搜索",
                    leftClick = FinishActivity(this@SearchMessageActivity)
                )
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 15.dp)
                ) {
                    SearchInputWidget(
                        modifier = Modifier.weight(1f),
                        value = searchOfflineMessageKeyword,
                        hint = if (conversationId != null) "搜索聊天内容" else "搜索联系人、群聊、聊天记录",
                        onValueChange = SetInputText(searchOfflineMessageKeywordState)
                    )
                    SpacerWidth(10.dp)
                    Text(
                        text = "搜索",
                        modifier = Modifier.clickableNoRipper {
                            // The handler is built and then invoked right away; it is given both
                            // text states, and the submitted keyword is updated only after it
                            // returns.
                            SearchOrOpenConversation(
                                this@SearchMessageActivity,
                                conversationId,
                                isGroup,
                                conversationName,
                                conversationHead,
                                searchOfflineMessageKeywordState,
                                searchInputKeywordState
                            )()
                            // Copying the field text into the submitted keyword refreshes both
                            // filtered lists and, when the text is not empty, shows the result
                            // list.
                            searchInputKeyword = searchOfflineMessageKeyword
                        }.width(65.dp).height(32.dp)
                            .background(Color(0xFF242424), RoundedCornerShape(6.dp))
                            .wrapContentSize(Alignment.Center),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 14.sp,
                    )
                }
                // The date and media tiles show only in conversation mode while no result has a
                // non-empty targetId; once results arrive they disappear.
                if (conversationId != null && searchResultList.isEmpty()) {
                    SpacerHeight(height = 49.dp)
                    Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        Column(
                            modifier = Modifier.clickableNoRipper {
                                ShowWheelPicker(this@SearchMessageActivity)()
                            }.size(134.dp).background(Color(0xFFF9F9F9), RoundedCornerShape(12.dp)),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_search_date),
                                contentDescription = null,
                                modifier = Modifier.padding(top = 32.dp).size(40.dp)
                            )
                            SpacerHeight(height = 8.dp)
                            Text(
                                text = "日期",
                                color = Color(0xFF666666),
                                fontSize = 16.sp
                            )
                        }
                        SpacerWidth(width = 48.dp)
                        Column(
                            modifier = Modifier.clickableNoRipper {
                                // At this point conversationId has already been checked for null
                                // by the enclosing condition.
                                OpenHistoryMedia(this@SearchMessageActivity, conversationId, isGroup)()
                            }.size(134.dp).background(Color(0xFFF9F9F9), RoundedCornerShape(12.dp)),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_search_image),
                                contentDescription = null,
                                modifier = Modifier.padding(top = 32.dp).size(40.dp)
                            )
                            SpacerHeight(height = 8.dp)
                            Text(
                                text = "图片与视频",
                                color = Color(0xFF666666),
                                fontSize = 16.sp
                            )
                        }
                    }
                }
                // An empty submitted keyword hides the whole result list; this matters because an
                // empty keyword would match every friend and group in the filters below.
                if (searchInputKeyword.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                        state = lazyListState,
                        contentPadding = PaddingValues(
                            horizontal = 15.dp,
                            vertical = 24.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        SearchResultList(
                            conversationId,
                            searchResultList,
                            filterFriendList,
                            this@SearchMessageActivity,
                            filterGroupList,
                            searchInputKeyword
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Every parameter has a default, so calling with only a context opens global search mode.
         */
        fun launch(
            context: Context,
            conversationId: String? = null,
            conversationName: String? = null,
            conversationHead: String? = null,
            isGroup: Boolean? = null
        ) {
            val intent =
                Intent(context, SearchMessageActivity::class.java).apply {
                    // A null id is still written as an extra, and getStringExtra reads it back as
                    // null, which selects global search.
                    putExtra("conversationId", conversationId)
                    putExtra("conversationName", conversationName)
                    putExtra("conversationHead", conversationHead)
                    // Skipping a null isGroup leaves the extra absent, so the screen falls back to
                    // false.
                    isGroup?.let {
                        putExtra("isGroup", it)
                    }
                }
            context.startActivity(intent)
        }
    }
}

/** Friends whose name or remark contains [keyword]. */
private fun filterFriendList(list: List<MyFriendResult>, keyword: String) =
    list.filter { it.username.contains(keyword) || it.remark?.contains(keyword) == true }

/** Groups whose name contains [keyword]. */
private fun filterGroupList(list: List<GroupEntity>, keyword: String) =
    list.filter { it.groupName.contains(keyword) }
