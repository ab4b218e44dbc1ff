/*
 * Draws an Emoji as a 24dp image for mixed text-and-image content, converting its icon to an
 * ImageBitmap only when faceKey changes.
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

internal class EmojiIconContent(private val emoji: Emoji) : @Composable ((String) -> Unit) {

    @Composable
    override operator fun invoke(it: String) {
        val faceKey = emoji.faceKey

        // The conversion is remembered with faceKey as its key, so recompositions reuse the bitmap
        // instead of converting the icon again each time.
        val image = remember(faceKey) {
            emoji.icon.asImageBitmap()
        }
        Image(
            bitmap = image,
            contentDescription = "图文混排图片",
            modifier = Modifier.size(24.dp)
        )
    }
}
