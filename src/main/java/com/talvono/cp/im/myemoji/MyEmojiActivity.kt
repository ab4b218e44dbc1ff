/*
 * Shows the user's saved emoji in a full-screen Compose grid whose title bar switches between
 * browsing and a multi-select delete mode. onCreate asks the view model to load the list, then
 * draws edge to edge. The list arrives through the view model's emojiList LiveData, observed as
 * Compose state, so the title count and the grid recompose whenever it emits. The delete-mode flag
 * and the selection live only in remembered Compose state. Confirming a delete sends the selected
 * ids to the view model as one comma-separated string, and the first grid cell hands the activity
 * to the view model for adding.
 */
package com.talvono.cp.im.myemoji

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyEmojiBean
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MyEmojiActivity : AppCompatActivity() {

    companion object {

        /**
         * Static for Java callers; it starts the screen with a plain explicit Intent and no
         * extras.
         */
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, MyEmojiActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity, so its state outlives recompositions but belongs to this screen.
     */
    private val viewModel by viewModels<EmojiViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load is requested before setContent, so the list can arrive while the UI is first
        // composed; until then observeAsState supplies the empty initial list.
        viewModel.getEmojiList_2()
        // Content draws behind the system bars, which is why the Column below adds status and
        // navigation bar padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent, true)
            MaterialTheme {
                // Holds whole beans, not indices, so membership checks rely on MyEmojiBean's
                // equality.
                val selectListIndex = remember { mutableStateListOf<MyEmojiBean>() }
                var isShowDelete by remember { mutableStateOf(false) }
                // Starts as an empty list, so the title shows a count of 0 and only the add cell
                // appears until the LiveData emits.
                val emojiList by viewModel.emojiList.observeAsState(initial = listOf())
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .statusBarsPadding()
                        .navigationBarsPadding()
                ) {
                    TitleBar(
                        title = "表情包（${emojiList.size}）",
                        leftClick = { finish() },
                        rightContent = {
                            if (isShowDelete) {
                                Text(text = "删除",
                                    modifier = Modifier
                                        .clickableNoRipper {
                                            // Leaves delete mode on every tap, so a tap with
                                            // nothing selected simply cancels management.
                                            isShowDelete = false
                                            if (selectListIndex.isNotEmpty()) {
                                                // The ids are joined with commas; for ids "3" and
                                                // "7" the view model receives "3,7".
                                                viewModel.removeEmoji(selectListIndex.joinToString(",") { it.id })
                                                // Cleared after sending, so the next management
                                                // session starts with nothing checked.
                                                selectListIndex.clear()
                                            }
                                        }
                                        .padding(end = 15.dp),
                                    color = Color(0xFF666666),
                                    fontSize = 16.sp
                                )
                            } else {
                                Text(text = "管理",
                                    modifier = Modifier
                                        .clickableNoRipper { isShowDelete = true }
                                        .padding(end = 15.dp),
                                    color = Color(0xFF666666),
                                    fontSize = 16.sp
                                )
                            }
                        }
                    )
                    // Needed to convert the dp sizes below into pixels against the screen width.
                    // For example, 1080px at density 3 gives (1080 − 96) / 216 = 4.55, truncated
                    // to 4 columns. The 72dp per column covers the 56dp cell plus the 16dp
                    // spacing.
                    val density = LocalDensity.current
                    // Number of 72dp cells that fit in the screen width minus the 32dp of horizontal padding
                    val columnCount = remember { ((resources.displayMetrics.widthPixels - density.run { 32.dp.toPx() }) / density.run { 72.dp.toPx() }).toInt() }
                    // Spacing matches contentPadding, so the 32dp subtracted in the column count
                    // equals the left and right padding.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columnCount),
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFFF2F3F4)),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The add button always occupies the first cell, so each emoji sits one
                        // position later in the grid than its index in emojiList.
                        item {
                            Image(
                                painter = painterResource(R.mipmap.icon_add_emoji),
                                contentDescription = null,
                                modifier = Modifier
                                    .clickableNoRipper { viewModel.addEmoji(this@MyEmojiActivity) }
                                    .size(56.dp)
                            )
                        }
                        // Outside delete mode a tap on an emoji does nothing; the click handler
                        // only toggles selection while isShowDelete is true.
                        items(emojiList.size) { index ->
                            val itemData = emojiList[index]
                            Box(
                                modifier = Modifier
                                    .clickableNoRipper {
                                        if (isShowDelete) {
                                            // Toggles the item: a second tap removes it from the
                                            // selection.
                                            if (selectListIndex.contains(itemData)) {
                                                selectListIndex.remove(itemData)
                                            } else {
                                                selectListIndex.add(itemData)
                                            }
                                        }
                                    }
                                    .size(56.dp)
                                    .background(Color.White, RoundedCornerShape(8.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // Coil loads the image from the bean's url asynchronously.
                                AsyncImage(model = itemData.url, contentDescription = null)
                                if (isShowDelete) {
                                    // The checkbox overlay appears only in delete mode. Because it
                                    // reads selectListIndex, toggling a selection recomposes it to
                                    // the selected or unselected icon.
                                    Image(
                                        painter = painterResource(if (selectListIndex.contains(itemData)) R.mipmap.icon_check_box_selected else R.mipmap.icon_check_box_unselect),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(top = 4.dp, end = 4.dp)
                                            .size(20.dp)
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
