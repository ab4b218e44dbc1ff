/*
 * Turns list scrolling into a cumulative offset and top-bar colors. Each change of the first
 * visible item's scroll offset is stored under that item's index in the shared map, then the
 * offsets of all stored indices up to the current first visible index are summed. The sum goes to
 * myOffsetY and is compared with a 100dp threshold in pixels to set the bar colors: the end colors
 * at or past the threshold, the start colors at zero or below, and a blend in between.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

suspend fun observeScrollOffset(
    state: LazyListState,
    density: Density,
    scrollDistanceMap: MutableState<MutableMap<Int, Int>>,
    myOffsetY: MutableIntState,
    topBarBgColor: MutableState<Color>,
    titleColor: MutableState<Color>,
    iconColor: MutableState<Color>
) {
    snapshotFlow { state.firstVisibleItemScrollOffset }
        .collect { offset ->
            scrollDistanceMap.value[state.firstVisibleItemIndex] = offset
            var calculatedOffset = 0
            scrollDistanceMap.value.forEach { (index, distance) ->
                if (index <= state.firstVisibleItemIndex) calculatedOffset += distance
            }
            myOffsetY.intValue = calculatedOffset
            // The top bar fades in over the first 100dp of scrolling
            val threshold = with(density) { 100.dp.toPx() }
            if (calculatedOffset.toFloat() >= threshold) {
                topBarBgColor.value = Color.White
                titleColor.value = Color(0xFF232228)
                iconColor.value = Color(0xFF232228)
            } else if (calculatedOffset <= 0) {
                topBarBgColor.value = Color.Transparent
                titleColor.value = Color.Transparent
                iconColor.value = Color.White
            } else {
                // This simplifies to offset / threshold, so with a 300px threshold and a 150px
                // offset the fraction is 0.5.
                val fraction = 1f - ((threshold - calculatedOffset) / threshold)
                topBarBgColor.value = lerp(Color.Transparent, Color.White, fraction)
                titleColor.value = lerp(Color.Transparent, Color(0xFF232228), fraction)
                iconColor.value = lerp(Color.White, Color(0xFF232228), fraction)
            }
        }
}
