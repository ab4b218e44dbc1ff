/*
 * Draws stretched image backgrounds behind Compose content by hosting an Android ImageView through
 * AndroidView. Each composable keeps a remembered IntSize that onGloballyPositioned fills in, and
 * it sizes the ImageView from that value in dp. Because the size comes back through state, the
 * background catches up on the recomposition after a size change. NinePatchWidget and ChatBubbleBg
 * measure their content box, while RedPacketBgWidget measures its outer box and can add a
 * translucent overlay. ChatBubbleBg mirrors the image for the other side and swaps the horizontal
 * padding to match.
 */
package com.talvono.cp.widget

import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun NinePatchWidget(
    modifier: Modifier,
    @DrawableRes bgId: Int,
    content: @Composable BoxScope.() -> Unit
) {
    // Starts at zero, so on the first pass the ImageView is sized 0x0 until the content box
    // reports its size.
    var contentSize by remember { mutableStateOf(IntSize.Zero) }

    val density = LocalDensity.current

    Box(modifier = modifier, content = {
        AndroidView(
            factory = { context ->
                ImageView(context).apply {
                    setImageResource(bgId)
                    // FIT_XY makes the drawable fill the view's bounds exactly, without keeping
                    // its aspect ratio.
                    scaleType = ImageView.ScaleType.FIT_XY
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            },
            modifier = with(density) {
                // Converts the measured pixel size to dp through the current density, e.g. 300x120
                // px at density 2.0 gives 150x60 dp.
                Modifier.size(contentSize.width.toDp(), contentSize.height.toDp())
            }.align(Alignment.TopCenter)
        )
        Box(
            modifier = Modifier
                .wrapContentSize()
                .onGloballyPositioned { contentSize = it.size }
                .align(Alignment.CenterStart)
        ) { content() }
    })
}

@Composable
fun RedPacketBgWidget(
    modifier: Modifier,
    isShowOverlay: Boolean,
    @DrawableRes bgId: Int,
    content: @Composable BoxScope.() -> Unit
) {
    var boxSize by remember { mutableStateOf(IntSize.Zero) }

    val density = LocalDensity.current

    Box(
        modifier = modifier.onGloballyPositioned {
            // Writing only when the size differs avoids a state write, and so a recomposition,
            // each time the box is positioned again at the same size.
            if (it.size != boxSize) {
                boxSize = it.size
            }
        }
    ) {
        // The background and overlay are left out until the box has a non-zero measured size, so
        // the first composition shows only the content.
        if (boxSize.width > 0 && boxSize.height > 0) {
            // update sets bgId again on recomposition, so a changed resource replaces the image
            // the factory loaded.
            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        setImageResource(bgId)
                        scaleType = ImageView.ScaleType.FIT_XY
                    }
                },
                modifier = with(density) {
                    Modifier.size(boxSize.width.toDp(), boxSize.height.toDp())
                },
                update = { imageView ->
                    imageView.setImageResource(bgId)
                }
            )

            // Adds a 30% white layer with 14dp rounded corners, covering the same area as the
            // background and drawn under the content.
            if (isShowOverlay) {
                Box(
                    modifier = with(density) {
                        Modifier
                            .size(boxSize.width.toDp(), boxSize.height.toDp())
                            .background(
                                color = Color.White.copy(alpha = 0.3f),
                                shape = RoundedCornerShape(14.dp)
                            )
                    }
                )
            }
        }

        // Composed last so the content draws above the background and overlay.
        content()
    }
}

@Composable
fun ChatBubbleBg(
    isSelf: Boolean,
    minHeight: Dp,
    modifier: Modifier = Modifier,
    padding: PaddingValues,
    @DrawableRes bgId: Int,
    content: @Composable BoxScope.() -> Unit
) {
    // The size is read before padding is applied to the content box, so it includes the padding
    // and the bubble covers both.
    var contentSize by remember { mutableStateOf(IntSize.Zero) }

    val density = LocalDensity.current

    // The background is mirrored for the other side, so start and end padding swap too
    val customPadding = if (!isSelf) {
        // Ltr is fixed so start and end act as left and right here, e.g. start 12dp and end 4dp
        // become start 4dp and end 12dp.
        PaddingValues(
            start = padding.calculateEndPadding(LayoutDirection.Ltr),
            top = padding.calculateTopPadding(),
            end = padding.calculateStartPadding(LayoutDirection.Ltr),
            bottom = padding.calculateBottomPadding()
        )
    } else {
        padding
    }

    Box(modifier = modifier, content = {
        AndroidView(
            factory = { context ->
                ImageView(context).apply {
                    setImageResource(bgId)
                    scaleType = ImageView.ScaleType.FIT_XY
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            },
            modifier = with(density) {
                // heightIn comes first, so a shorter size is raised to the minimum, e.g. content
                // 20dp tall with minHeight 40dp gives a 40dp tall background.
                Modifier
                    .heightIn(min = minHeight)
                    .size(contentSize.width.toDp(), contentSize.height.toDp())
            }.align(Alignment.TopCenter)
                .graphicsLayer { if (!isSelf) rotationY = 180f },
            update = { imageView ->
                imageView.setImageResource(bgId)
            }
        )

        Box(
            modifier = Modifier
                .wrapContentSize()
                .onGloballyPositioned { contentSize = it.size }
                .align(if (isSelf) Alignment.CenterEnd else Alignment.CenterStart)
                .padding(customPadding)
        ) {
            // The content box sits at the end for the sender's own bubbles and at the start
            // otherwise, while the mirrored image stays top-centered.
            content()
        }
    })
}
