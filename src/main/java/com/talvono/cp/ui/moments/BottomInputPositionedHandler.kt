/*
 * Layout callback for the bottom comment input that stores its window y in bottomInputY on every
 * placement. Once state is true, which showCommentInput sets after the keyboard shows, it clears
 * isComment when the input sits near the screen bottom.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class BottomInputPositionedHandler(
    private val density: Density,
    private val bottomInputY: MutableFloatState,
    private val state: MutableState<Boolean>,
    private val screenHeight: MutableIntState,
    private val isComment: MutableState<Map<String, String>?>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        // Stored before the check so the latest position is used for the distance test below.
        bottomInputY.floatValue = it.positionInWindow().y
        if (state.value) {
            // Clear the comment target once the input is back within 50dp of the screen bottom
            val cursorY = screenHeight.intValue - (bottomInputY.floatValue + with(density) { 50.dp.toPx() }).toInt()
            // Works out to y > screenHeight - 100dp; e.g. at density 2, with screenHeight 2000 and
            // y 1820, cursorY is 80, which is below 100, so isComment is cleared.
            if (cursorY < with(density) { 50.dp.toPx() }) {
                isComment.value = null
            }
        }
    }
}
