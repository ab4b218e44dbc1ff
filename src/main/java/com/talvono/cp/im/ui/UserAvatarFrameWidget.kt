/*
 * Draws a circular avatar with an optional frame image on top, all sized from one Dp. BubbleUtils
 * turns frameId into a drawable resource or null, and that one result decides both the box size
 * and whether the frame is drawn.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.talvono.cp.util.bubble.BubbleUtils

/**
 * Round avatar of [size]; a VIP avatar frame ([frameId], see BubbleUtils) is drawn around it,
 * 1.4 times the avatar's size.
 */
@Composable
fun UserAvatarFrameWidget(
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    frameId: String? = null,
    avatar: String? = null,
) {
    val frameRes = BubbleUtils.getUserAvatarFrame(frameId)
    // With a frame the box grows to fit it: a 40dp size gives a 56dp box, with the 40dp avatar
    // centred 8dp in from each edge.
    Box(
        modifier = modifier.size(if (frameRes != null) size * 1.4f else size),
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            model = avatar,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
        )
        // Drawn after the avatar, so the frame sits on top of it.
        if (frameRes != null) {
            Image(
                painter = painterResource(frameRes),
                contentDescription = null,
                modifier = Modifier.size(size * 1.4f)
            )
        }
    }
}
