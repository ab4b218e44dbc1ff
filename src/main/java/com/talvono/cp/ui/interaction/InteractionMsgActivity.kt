/*
 * Shows a paged list of incoming friend requests with a local text filter, and opens a one-to-one
 * chat whenever the view model publishes a successful user-info result. On creation it zeroes the
 * IM manager's new-friend counter and posts a NewFriendEvent carrying zero, before any UI is
 * built. The Compose tree observes viewModel.userInfo, collects viewModel.dataSource as lazy
 * paging items, refreshes those items on every resume, and pulls the list back when its first
 * visible index jumps without a user scroll. Accepting a row calls applyProcess with the paging
 * items, and tapping a row opens either the user details screen or the add-friend screen depending
 * on the request status.
 */
package com.talvono.cp.ui.interaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.paging.compose.collectAsLazyPagingItems
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.http.ResultState
import com.talvono.cp.event.NewFriendEvent
import com.talvono.cp.im.ImManager
import org.greenrobot.eventbus.EventBus
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.addfriends.AddFriendHomeActivity
import com.talvono.cp.ui.qrcode.ActivityUtils
import com.talvono.cp.ui.userdetails.AddFriendActivity
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.widget.SearchInputWidget
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlin.math.abs

class InteractionMsgActivity : ComponentActivity() {

    /**
     * Obtained through viewModels(), so the same instance is scoped to this activity and kept
     * across configuration changes.
     */
    private val viewModel: InteractionMsgViewModel by viewModels()

    companion object {
        fun launch(
            context: Context
        ) {
            context.startActivity(Intent(context, InteractionMsgActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setFullscreen(this, false, false)
        // Both the stored counter and the broadcast are reset on every creation, so opening this
        // screen counts every pending request as seen.
        ImManager.instance.newFriendCount = 0
        EventBus.getDefault().post(NewFriendEvent(0))
        setContent {
            val userInfoStatus by viewModel.userInfo.observeAsState()
            // Keyed on the status, so the block runs again each time the LiveData emits a
            // different value. The chat title is the remark when it is non-empty, else the
            // username, else an empty string. For example, remark "" and username "Ann" gives
            // "Ann".
            LaunchedEffect(userInfoStatus) {
                if (userInfoStatus is ResultState.Success) {
                    val data = (userInfoStatus as ResultState.Success<UserInfoResult>).data
                    val remark = (data.remark?.takeIf { it.isNotEmpty() } ?: data.username)
                        ?: ""
                    ImManager.getInstance()
                        .startC2C(this@InteractionMsgActivity, data.id.toString(), remark)
                    // Moving the status back to Loading changes the effect key to a non-Success
                    // value. Without this, a later recomposition or collection could meet the same
                    // Success value again and reopen the chat.
                    viewModel.setUserInfoStatus(ResultState.Loading)
                }
            }
            val lazyPagingItems = viewModel.dataSource.collectAsLazyPagingItems()
            val lifecycleOwner = LocalLifecycleOwner.current
            val listState = rememberLazyListState()
            // Holds the first visible index seen on the previous emission. The scroll guard below
            // compares against it and updates it.
            var initialScrollPosition by remember { mutableIntStateOf(0) }
            LaunchedEffect(Unit) {
                // A jump of more than three items outside a user scroll is undone by scrolling back to the last known position
                snapshotFlow { listState.firstVisibleItemIndex }.collect {
                    // Worked case: the index moves from 2 to 10 while no scroll is in progress.
                    // The difference 8 is above 3, so the list goes back to 2, and the next
                    // emission sees a difference of 0. A user drag of any size is accepted,
                    // because isScrollInProgress is true while it runs.
                    if (!listState.isScrollInProgress &&
                        abs(listState.firstVisibleItemIndex - initialScrollPosition) > 3
                    ) {
                        listState.scrollToItem(initialScrollPosition)
                    }
                    // Updated after any correction, so the reference is always the index that the
                    // list actually settled on.
                    initialScrollPosition = listState.firstVisibleItemIndex
                }
            }
            // Refreshes the paged data on every ON_RESUME. That includes the first resume and
            // every return from the screens launched below. The observer is removed in onDispose,
            // so a new lifecycle owner or leaving the composition does not leave it registered.
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        lazyPagingItems.refresh()
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
            // Held with remember only, so the filter text is not restored after the activity is
            // recreated.
            var searchText by remember { mutableStateOf("") }
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // Runs on each recomposition of this scope, making the status bar transparent with
                // dark icons over the white surface.
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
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
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The back action finishes this activity. The add icon opens the
                        // add-friend home screen without ripple feedback.
                        TitleBar(
                            title = "新的朋友",
                            leftClick = { finish() },
                            rightContent = {
                                Image(
                                    modifier = Modifier
                                        .clickableNoRipper {
                                            AddFriendHomeActivity.launch(this@InteractionMsgActivity)
                                        }
                                        .padding(end = 15.dp)
                                        .size(20.dp),
                                    painter = painterResource(R.mipmap.icon_msg_add),
                                    contentDescription = null
                                )
                            }
                        )
                        SearchInputWidget(
                            Modifier.padding(horizontal = 15.dp),
                            searchText,
                            "搜索",
                            {
                                searchText = it
                            }
                        )
                        LazyColumn(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxSize(),
                            state = listState,
                            contentPadding = PaddingValues(horizontal = 15.dp)
                        ) {
                            // The item count is also zero before the first page arrives, so the
                            // empty-state screen shows during the initial load as well.
                            if (lazyPagingItems.itemCount == 0) {
                                item {
                                    NoDataScreen()
                                }
                            } else {
                                // Reading lazyPagingItems[index] is what lets paging load further
                                // pages near that index. A null placeholder renders nothing for
                                // that slot.
                                items(lazyPagingItems.itemCount) { index ->
                                    val item = lazyPagingItems[index] ?: return@items
                                    // Filtering happens only on items already loaded and does not
                                    // change itemCount. Rows that don't match still hold an index
                                    // but emit no content. An empty search matches everything,
                                    // because contains("") is true. For example, "12" matches
                                    // userNo 51234.
                                    if (item.username?.contains(searchText) == true ||
                                        item.userNo.toString().contains(searchText)
                                    ) {
                                        // The first space in createTime splits off the part after
                                        // it, so "A B" shows as "A". A null createTime shows as an
                                        // empty string. The agree action passes the request id (0
                                        // when null), the value 1 and the paging items to
                                        // applyProcess.
                                        Column {
                                            InteractionMsgItem(
                                                userAvatarFrameId = item.convHeadFrameId ?: "",
                                                vip = item.vip ?: 0,
                                                head = item.head ?: "",
                                                username = item.username ?: "",
                                                id = item.userNo.toString(),
                                                createTime = item.createTime?.split(" ")?.firstOrNull()
                                                    ?: "",
                                                remark = item.remark ?: "",
                                                status = item.status ?: 0,
                                                agreed = {
                                                    viewModel.applyProcess(
                                                        item.id ?: 0,
                                                        1,
                                                        lazyPagingItems
                                                    )
                                                },
                                                onItemClick = {
                                                    if (item.status == 1) {
                                                        // Only status 1 opens the user details screen, keyed
                                                        // by userId.
                                                        UserDetailsActivity.launch(
                                                            this@InteractionMsgActivity,
                                                            item.userId.toString(),
                                                            addId = if (item.status == 0) item.id.toString() else null,
                                                            addRemark = if (item.status == 0) item.remark else null,
                                                            userName = if (item.status == 0) item.username else null
                                                        )
                                                    } else {
                                                        // Every other status opens the add-friend screen,
                                                        // including a null status. When the status is 0, it
                                                        // also passes the request id and remark as addId and
                                                        // addRemark.
                                                        AddFriendActivity.launch(
                                                            this@InteractionMsgActivity,
                                                            item.userId.toString(),
                                                            item.username ?: "",
                                                            item.head ?: "",
                                                            item.source,
                                                            addId = if (item.status == 0) item.id.toString() else null,
                                                            addRemark = if (item.status == 0) item.remark else null
                                                        )
                                                    }
                                                }
                                            )
                                            // Drawn inside the same Column as the row, so a row
                                            // hidden by the filter gets no divider either.
                                            HorizontalDivider(
                                                color = Color(0xFFF2F3F4),
                                                thickness = 1.dp
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
