/*
 * Fills one sticker tab's grid with animated .tgs stickers. Tab numbers are one higher than folder
 * numbers, so tab 3 reads folder sticker_2. The shared isPlaying map, keyed by file path, sets
 * whether each cell plays.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.emoji.TgsLoader
import com.talvono.cp.widget.VerticalGridScope

class StickerTabContent(
    private val tabIndex: Int,
    private val isPlaying: SnapshotStateMap<String, Boolean>,
    private val onTgsClick: (Int, Int) -> Unit
) : (VerticalGridScope) -> Unit {

    override fun invoke(verticalGrid: VerticalGridScope) {
        // If the folder has no count entry, the tab falls back to 100 cells.
        val tabCount = TgsLoader.tabCountList["sticker_${tabIndex - 1}"] ?: 100
        // For example, tabIndex 3 and index 5 give "sticker/sticker_2/AnimatedSticker (5).tgs".
        verticalGrid.items(tabCount) { index ->
            val path = remember(tabIndex, index) {
                "sticker/sticker_${tabIndex - 1}/AnimatedSticker ($index).tgs"
            }
            // A path with no map entry counts as playing, so each sticker plays once when shown
            // and is set to false when its animation ends.
            LocalTgsLottieAnimation(
                fileName = path,
                modifier = Modifier
                    .clickableNoRipper {
                        // A tap marks the sticker as playing again, then reports the folder number
                        // and cell index.
                        isPlaying[path] = true
                        onTgsClick.invoke(tabIndex - 1, index)
                    }
                    .fillMaxWidth()
                    .aspectRatio(1f),
                isPlaying = isPlaying[path] ?: true,
                onAnimationEnd = { isPlaying[path] = false },
            )
        }
    }
}
