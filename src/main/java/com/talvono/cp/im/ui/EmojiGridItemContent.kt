/*
 * Draws one emoji from a map entry as a 36 dp image in a lazy grid cell. Tapping it, with no
 * ripple, hands the entry's emoji to the click handler through an EmojiClickAction.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.emoji.Emoji

internal class EmojiGridItemContent(
    val entry: Map.Entry<String, Emoji>,
    val onEmojiClick: (Emoji) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.Content() {
        val icon = entry.value.icon
        // The icon is an Android bitmap, so it is converted with asImageBitmap and then fitted
        // into the 36 dp square.
        Image(
            bitmap = icon.asImageBitmap(),
            contentDescription = null, // 根据需要添加描述
            modifier = Modifier
                .clickableNoRipper(
                    onClick = EmojiClickAction(onEmojiClick, entry)
                )
                .size(36.dp)
        )
    }
}
