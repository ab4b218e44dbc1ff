/*
 * Shows one conversation's image and video messages as a scrolling grid grouped by day, where
 * tapping a cell opens an image preview or a video player. onCreate reads the conversation id and
 * group flag from the intent that launch builds, then asks HistoryMediaViewModel to search
 * messages. It renders viewModel.searchContent through a grouped map. A scroll-stop effect calls
 * searchMessage again with the same id and flag. The extra keys written in launch and read in
 * onCreate must match.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.openPreview
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.ui.moments.MinimalVideoPlayerActivity
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.widget.VerticalGrid
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.luck.picture.lib.entity.LocalMedia
import java.util.Date

class HistoryMediaActivity : AppCompatActivity() {

    /**
     * viewModels() scopes the view model to this activity, so it outlives configuration changes,
     * but onCreate runs again on recreation and issues another searchMessage call.
     */
    private val viewModel: HistoryMediaViewModel by viewModels()

    @OptIn(ExperimentalFoundationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the extra is absent, onCreate returns right after super.onCreate, before any search
        // starts or any content is set.
        val conversationId = intent.getStringExtra("conversationId") ?: return
        // The group flag defaults to false when the extra is absent.
        val isGroup = intent.getBooleanExtra("isGroup", false)

        // This draws edge to edge; the Column's statusBarsPadding and navigationBarsPadding keep
        // the content clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The first search starts before setContent; any later calls come only from the scroll
        // effect below.
        viewModel.searchMessage(conversationId, isGroup)
        setContent {
            val searchContent = viewModel.searchContent
            // Messages grouped by day, in list order
            val mapList by remember {
                // Because derivedStateOf sits inside remember, groupBy re-runs only when state it
                // reads changes. groupBy keeps keys in first-seen order and items in their
                // original order within each key, so days appear in the order the view model
                // supplies messages.
                derivedStateOf {
                    searchContent.groupBy {
                        // messageTime is taken as seconds and multiplied by 1000 for Date's
                        // milliseconds, so 1700000000 becomes 1700000000000. The formatted day
                        // string is both the map key and the header text.
                        DateTimeUtil.getTimeStringFromDate(Date(it.messageTime * 1000), "yyyy-MM-dd")
                    }
                }
            }

            val listState = rememberLazyListState()

            // Load the next page once scrolling stops near the end of the list
            LaunchedEffect(listState.isScrollInProgress) {
                // The effect restarts each time isScrollInProgress flips, so this check runs once
                // per scroll stop and once on first composition, not on every frame.
                if (listState.isScrollInProgress.not()) {
                    // Both sides count LazyColumn items (a header and a grid per day): the next
                    // page loads when the last visible item is within 5 of the end.
                    if (listState.firstVisibleItemIndex + listState.layoutInfo.visibleItemsInfo.size > listState.layoutInfo.totalItemsCount - 5) {
                        viewModel.searchMessage(conversationId, isGroup)
                    }
                }
            }

            val systemUiController = rememberSystemUiController()
            // The status bar is transparent with dark icons, drawn over the white Column
            // background; this call runs on every recomposition of this scope.
            systemUiController.setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleBar("图片与视频", leftClick = { finish() })
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    state = listState
                ) {
                    // Each day adds exactly two LazyColumn items, a sticky date header and one
                    // item holding that day's whole grid, so totalItemsCount is twice the number
                    // of days.
                    mapList.forEach { (t, v) ->
                        stickyHeader {
                            Text(
                                modifier = Modifier
                                    .padding(start = 15.dp)
                                    .height(44.dp)
                                    .wrapContentSize(Alignment.Center),
                                text = t,
                                fontSize = 14.sp,
                                color = Color(0xFF333333)
                            )
                        }
                        item {
                            val animalAndDangerInRow = 3
                            // The grid has three columns, and all of a day's cells are composed
                            // inside a single LazyColumn item rather than lazily one by one.
                            VerticalGrid(Modifier.fillMaxWidth(), animalAndDangerInRow) {
                                items(v.size) { index ->
                                    val item = v[index]
                                    // A non-empty local path is preferred over the remote address.
                                    // Other message types, or media with neither value, get an
                                    // empty string, which AsyncImage is still given.
                                    val url = when (item) {
                                        is ImageMessageBean -> item.path.takeUnless {
                                            it.isNullOrEmpty()
                                        } ?: item.getImageBean(0)?.url ?: ""

                                        is VideoMessageBean -> item.snapshotPath.takeUnless {
                                            it.isNullOrEmpty()
                                        } ?: item.snapshotUrl ?: ""

                                        else -> ""
                                    }
                                    Box(
                                        modifier = Modifier
                                            .clickableNoRipper {
                                                // Videos open the player with item.url rather than
                                                // the snapshot used for the thumbnail; a null url is
                                                // passed as an empty string.
                                                if (item is VideoMessageBean) {
                                                    MinimalVideoPlayerActivity.launch(this@HistoryMediaActivity, item.url ?: "")
                                                } else {
                                                    // The scheme prefix decides between a remote
                                                    // LocalMedia and one built from a local path, and an
                                                    // empty url takes the local branch. Either way the
                                                    // preview opens at index 0 with just this one item.
                                                    if (url.startsWith("http://") || url.startsWith("https://")) {
                                                        val media = LocalMedia.generateHttpAsLocalMedia(url)
                                                        this@HistoryMediaActivity.openPreview(0, mutableListOf(media))
                                                    } else {
                                                        val media = LocalMedia.generateLocalMedia(this@HistoryMediaActivity, url)
                                                        this@HistoryMediaActivity.openPreview(0, mutableListOf(media))
                                                    }
                                                }
                                            }
                                            .fillMaxWidth()
                                            .height(167.dp)
                                    ) {
                                        AsyncImage(
                                            model = url,
                                            contentDescription = null,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                        // A half-transparent black layer with a centered play icon
                                        // marks video cells over the cropped thumbnail.
                                        if (item is VideoMessageBean) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .background(Color.Black.copy(alpha = 0.5f)),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Image(
                                                    painter = painterResource(R.mipmap.icon_video_play),
                                                    contentDescription = null,
                                                    modifier = Modifier.size(32.dp, 41.dp)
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

    companion object {
        /**
         * conversationId is put into the intent even when it is null, in which case onCreate
         * returns early.
         */
        fun launch(context: Context, conversationId: String?, isGroup: Boolean) {
            val intent = Intent(context, HistoryMediaActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            intent.putExtra("isGroup", isGroup)
            context.startActivity(intent)
        }
    }
}
