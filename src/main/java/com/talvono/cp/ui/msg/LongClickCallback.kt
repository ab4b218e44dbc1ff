/*
 * When an item is long-pressed, publishes the conversation together with a Y coordinate to
 * isLongClick. The Y value is read from the position that ItemPositionCallback stored for the same
 * index. It then triggers a long-press vibration.
 */
package com.talvono.cp.ui.msg

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.result.ItemPositionInfo
import com.talvono.cp.util.VibrationUtils

/**
 * 长按回调
 */
class LongClickCallback(
    private val item: ConversationEntity,
    private val itemCoordinates: SnapshotStateMap<Int, ItemPositionInfo>,
    private val index: Int,
    private val isLongClick: MutableState<Pair<ConversationEntity, Float>?>
) : (Offset) -> Unit {
    override fun invoke(localOffset: Offset) {
        // 使用相对于窗口的Y坐标
        val itemInfo = (itemCoordinates[index])
        // If no position has been recorded for this index yet, Y falls back to 0f.
        val windowY = itemInfo?.inScreen?.y ?: 0f

        isLongClick.value = Pair(item, windowY)

        // 提供触觉反馈
        VibrationUtils.vibrateLongPress()
    }

}
