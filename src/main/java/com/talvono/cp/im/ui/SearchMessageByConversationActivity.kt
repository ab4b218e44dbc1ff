/*
 * Shows the messages found for a query within one conversation and opens the chat at a tapped
 * result. onCreate reads the conversation and query from the intent extras that launch sets, then
 * composes a title bar over a lazy list fed by the view model's searchContent. A LaunchedEffect
 * keyed on the scrolling flag asks the view model for more results whenever scrolling stops near
 * the end. Each row gets an OpenChatAction for taps and SearchResultDivider for its separator
 * line.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.truncation
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class SearchMessageByConversationActivity : ComponentActivity() {

    /**
     * Scoped to this activity by viewModels(); the list reads its searchContent and the load
     * trigger calls its searchMessage.
     */
    private val viewModel: SearchMessageByConversationViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the Column below adds status and navigation
        // bar padding so rows are not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val conversationId = intent.getStringExtra("conversationId")
        val conversationName = intent.getStringExtra("conversationName")
        val conversationHead = intent.getStringExtra("conversationHead")
        val realId = intent.getStringExtra("realId")
        // A missing query becomes empty, which stops the load trigger below from ever calling
        // searchMessage.
        val text = intent.getStringExtra("searchContent") ?: ""
        val isGroup = intent.getBooleanExtra("isGroup", false)
        enableEdgeToEdge()
        setContent {
            val lazyListState = rememberLazyListState()

            // Results with an empty targetId are dropped before display, and the load threshold
            // counts only what remains.
            val searchContent = viewModel.searchContent.filter { item -> item.targetId.isNotEmpty() }

            // Load more results once scrolling stops near the end of the list
            LaunchedEffect(lazyListState.isScrollInProgress) {
                // The effect restarts each time the scrolling flag flips and acts only when
                // scrolling has stopped; on the first composition the flag is false, so it also
                // runs once at launch.
                if (!lazyListState.isScrollInProgress) {
                    // One past the last visible index: with the first visible row at 12 and 4 rows
                    // shown, this is 16.
                    val lastIndex = lazyListState.firstVisibleItemIndex + lazyListState.layoutInfo.visibleItemsInfo.size
                    // With 20 results, 16 > 15 triggers a load; with an empty list and nothing
                    // laid out, 0 > -5 holds, so the launch-time run starts the first search.
                    if (lastIndex > searchContent.size - 5 && text.isNotEmpty()) {
                        viewModel.searchMessage(text, conversationId, isGroup)
                    }
                }
            }
            val systemUiController = rememberSystemUiController()
            val useDarkIcons = true
            // A transparent status bar with dark icons, so the white background shows through it.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = useDarkIcons
            )
            Column(modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .navigationBarsPadding()
                .statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // The title is the conversation name passed through truncation(10) plus a fixed
                // suffix; the left button closes the screen.
                TitleBar("${conversationName.truncation(10)}的聊天记录", leftClick = { finish() })
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyListState,
                    contentPadding = PaddingValues(horizontal = 15.dp, vertical = 24.dp),
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each row gets its own OpenChatAction holding that result plus the
                    // conversation name and head image for the chat screen.
                    items(searchContent) { item ->
                        SearchMessageItem(
                            item = item,
                            conversationId = conversationId,
                            conversationHead = conversationHead,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(
                                    onClick = OpenChatAction(
                                        item,
                                        this@SearchMessageByConversationActivity,
                                        conversationName,
                                        conversationHead
                                    )
                                )
                                .drawWithContent(SearchResultDivider)
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun launch(
            context: Context,
            isGroup: Boolean,
            conversationId: String,
            conversationName: String,
            conversationHead: String,
            searchContent: String,
            realId: String? = null
        ) {
            // The extra keys here must match those read in onCreate, where isGroup falls back to
            // false if absent; realId is stored even when null.
            context.startActivity(Intent(context, SearchMessageByConversationActivity::class.java).apply {
                putExtra("conversationId", conversationId)
                putExtra("conversationName", conversationName)
                putExtra("conversationHead", conversationHead)
                putExtra("isGroup", isGroup)
                putExtra("searchContent", searchContent)
                putExtra("realId", realId)
            })
        }
    }
}
