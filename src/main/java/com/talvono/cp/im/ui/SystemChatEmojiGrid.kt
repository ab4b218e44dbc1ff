/*
 * Fills a vertical grid with one clickable cell per system emoji, each cell showing the emoji text
 * and reporting it through the supplied callback when tapped.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.emoji.SystemEmojiUtils
import com.talvono.cp.widget.VerticalGridScope

internal class SystemChatEmojiGrid(
    private val onEmojiClick: (String) -> Unit
) : (VerticalGridScope) -> Unit {

    override fun invoke(verticalGridScope: VerticalGridScope) {
        // An empty list adds no items.
        val emojiList = SystemEmojiUtils.getInstance().getEmojiList()
        for (emoji in emojiList) {
            // Each emoji becomes its own grid item, in list order.
            verticalGridScope.item {
                // Each cell is a fixed 54 dp square; the tap passes the emoji string itself to the
                // callback.
                Box(
                    modifier = Modifier
                        .clickableNoRipper { onEmojiClick(emoji) }
                        .size(54.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = emoji,
                        modifier = Modifier.fillMaxSize(),
                        fontSize = 36.sp,
                    )
                }
            }
        }
    }
}
