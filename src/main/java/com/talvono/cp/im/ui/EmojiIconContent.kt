/*
 * Draws an emoji's bitmap as a fixed 24 dp image with no content description, converting it to an
 * ImageBitmap once per face key.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.talvono.cp.util.emoji.Emoji

internal class EmojiIconContent(private val emoji: Emoji) {

    @Composable
    operator fun invoke(it: String) {
        // The result is cached by faceKey, so a recomposition with the same key reuses the earlier
        // ImageBitmap even if icon has changed.
        val imageBitmap = remember(emoji.faceKey) {
            emoji.icon.asImageBitmap()
        }
        Image(imageBitmap, null, modifier = Modifier.size(24.dp))
    }

}
