/*
 * Lays out the chat's bottom emoji panel as a pager of grids above a row of tabs, both driven by
 * one PagerState. Each page picks its grid content by its index and hands it to VerticalGrid, so
 * pages differ only in the content lambda and the column count. The tabs move that same pager
 * state through scope-launched helpers. The isPlaying map is created above the pager, so every
 * sticker page shares it and it survives paging between them.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyEmojiBean
import com.talvono.cp.util.emoji.TgsLoader
import com.talvono.cp.widget.VerticalGrid
import kotlinx.coroutines.launch

/**
 * The emoji panel (291dp, the height the chat leaves for it). Page 0: system emoji, inserted
 * into the text; page 1: "+" (my emoji screen), the dice and my saved emoji; pages 2..: the TGS
 * sticker sets. A tab row under the pages jumps between them.
 */
@Composable
fun SystemChatEmojiWidget(
    myEmojiList: List<MyEmojiBean>,
    onSendMyEmoji: (MyEmojiBean) -> Unit,
    onAddEmoji: () -> Unit,
    onDiceClick: () -> Unit,
    onTgsClick: (Int, Int) -> Unit,
    onEmojiClick: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The page count is read from EmojiPageCount() whenever the pager asks for it, not fixed here.
    val pagerState = rememberPagerState { EmojiPageCount() }
    // remember without keys keeps this map for as long as the panel stays in the composition.
    val isPlaying = remember { mutableStateMapOf<String, Boolean>() }
    // Filling the whole area with bottom alignment keeps the panel pinned to the bottom, whatever
    // size the parent gives.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // navigationBarsPadding comes before height, so the inset is added outside the 291dp: with
        // a 48dp bar the column is 339dp tall, and the grey background runs under the bar.
        Column(
            modifier = Modifier
                .background(Color(0xFFF7F7F7))
                .navigationBarsPadding()
                .fillMaxWidth()
                .height(291.dp)
        ) {
            // weight(1f) gives the pages what the 40dp tab row leaves, which is 251dp of the
            // 291dp.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                val content: (com.talvono.cp.widget.VerticalGridScope) -> Unit = when (page) {
                    0 -> SystemChatEmojiGrid(onEmojiClick)
                    1 -> EmojiGridContent(myEmojiList, onAddEmoji, onDiceClick, onSendMyEmoji, context)
                    else -> StickerTabContent(page, isPlaying, onTgsClick)
                }
                // Each page gets its own rememberScrollState, so scroll positions are kept per
                // page; page 0 uses 7 columns and every other page uses 5.
                VerticalGrid(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(8.dp),
                    columns = if (page == 0) 7 else 5,
                    content = content
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(Color.White),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The function that each scroll helper returns is called inside a coroutine
                // launched from scope.
                Text(
                    text = "😀", fontSize = 22.sp,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .clickableNoRipper { scope.launch { SystemEmojiPagerScrollToFirst(pagerState)() } }
                )
                Text(
                    text = "★", fontSize = 22.sp, color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .clickableNoRipper { scope.launch { SystemEmojiPagerScrollToSecond(pagerState)() } }
                )
                // One animated tab for each entry in TgsLoader.titleFileNames; the tab passes its
                // position in that list, not a page number, to SystemEmojiPagerScrollFrom.
                TgsLoader.titleFileNames.forEachIndexed { index, fileName ->
                    LocalTgsLottieAnimation(
                        fileName = fileName,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(28.dp)
                            .clickableNoRipper { scope.launch { SystemEmojiPagerScrollFrom(pagerState, index)() } }
                    )
                }
            }
        }
    }
}
