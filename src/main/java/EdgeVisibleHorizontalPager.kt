/*
 * Shows a full-size horizontal pager in which each page shrinks as it moves away from the settled
 * position, so the neighbouring pages at the edges appear smaller. Each page's scale comes from
 * the caller-owned PagerState's current page and fractional offset. It is applied through a
 * graphics layer, which leaves layout sizes unchanged. Page content is supplied by index.
 */
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import kotlin.math.abs

@Composable
fun DoubleItemScaleHorizontalPager(
    modifier: Modifier = Modifier,
    initialPage: Int = 0,
    pagerWidthRatio: Float = 0.8f,
    horizontalSpacing: Dp = 16.dp,
    minScale: Float = 0.8f,        // 最小缩放比例
    maxScale: Float = 1.0f,        // 最大缩放比例
    pagerState: PagerState,
    itemContent: @Composable (Int) -> Unit,
) {

    Box(modifier = modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.CenterStart) {

        // The 30dp horizontal content padding leaves space at both edges where the adjacent pages
        // stay partly visible.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 30.dp),
            pageSpacing = 12.dp
        ) { page ->
            //计算缩放比例  0>>1，按本页离当前位置的距离
            val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
            // Example with currentPage 2 and fraction 0.25: page 3 gets offset -0.75, giving
            // lerp(0.8, 1.0, 0.25) = 0.85, and page 2 gets 0.95. The clamp keeps pages that are
            // farther away at minScale.
            val scale = lerp(minScale, maxScale, 1f - abs(pageOffset).coerceIn(0f, 1f))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // Scaling in the graphics layer does not resize the measured page, so the
                        // page spacing stays fixed while the content shrinks.
                        scaleX = scale
                        scaleY = scale
                    },
                contentAlignment = Alignment.Center
            ) {
                itemContent(page)
            }
        }
    }
}
