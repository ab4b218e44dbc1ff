/*
 * When a layout is placed, records its position relative to its parent, window and root as one
 * ItemPositionInfo. The entry is stored in a shared snapshot map under this item's index.
 */
package com.talvono.cp.ui.msg

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import com.talvono.cp.result.ItemPositionInfo

/**
 * 项目位置回调
 */
class ItemPositionCallback(
    private val itemCoordinates: SnapshotStateMap<Int, ItemPositionInfo>,
    private val index: Int
) :
    (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // 记录项目的位置
        val parentOffset = layoutCoordinates.positionInParent()
        val windowOffset = layoutCoordinates.positionInWindow()
        val rootOffset = layoutCoordinates.positionInRoot()
        // This overwrites any earlier entry for the index, so the map keeps only the latest
        // placement. LongClickCallback reads the entry back by the same index.
        itemCoordinates[index] = ItemPositionInfo(parentOffset, windowOffset, rootOffset)
    }

}
