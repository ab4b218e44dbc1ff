/*
 * Builds the emoji picker grid as a function over a VerticalGridScope. It adds two fixed cells,
 * add-emoji and dice, and then one cell for each saved emoji. Each cell is 56dp, has no ripple,
 * and passes its taps to the matching callback given to the constructor.
 */
package com.talvono.cp.im.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.allowHardware
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyEmojiBean
import com.talvono.cp.widget.VerticalGridScope

/**
 * The cell order is fixed: the add cell sits at grid position 0, the dice cell at 1, and saved
 * emojis start at 2.
 */
class EmojiGridContent(
    private val myEmojiList: List<MyEmojiBean>,
    private val onAddEmoji: () -> Unit,
    private val onDiceClick: () -> Unit,
    private val onSendMyEmoji: (MyEmojiBean) -> Unit,
    private val context: Context
) : (VerticalGridScope) -> Unit {

    override fun invoke(verticalGrid: VerticalGridScope) {
        verticalGrid.item {
            // 添加表情
            Image(
                painter = painterResource(id = R.mipmap.icon_add_emoji),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper { onAddEmoji() }
                    .size(56.dp),
            )
        }
        verticalGrid.item {
            // 表情骰子
            Image(
                painter = painterResource(id = R.mipmap.icon_dice),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper { onDiceClick() }
                    .size(56.dp),
            )
        }
        // Adds one cell per list entry; the lambda gets the entry's index, so an empty list adds
        // only the two fixed cells.
        verticalGrid.items(myEmojiList.size) {
            val entry = myEmojiList[it]
            // remember keeps this loader for the cell across recompositions; allowHardware(false)
            // makes Coil decode into software bitmaps.
            val imageLoader = remember {
                ImageLoader.Builder(context).allowHardware(false).build()
            }
            // Loads the entry's URL, and a tap sends that same entry back to the caller.
            AsyncImage(
                model = entry.url,
                contentDescription = null,
                imageLoader = imageLoader,
                modifier = Modifier
                    .clickableNoRipper { onSendMyEmoji(entry) }
                    .size(56.dp)
            )
        }
    }
}
