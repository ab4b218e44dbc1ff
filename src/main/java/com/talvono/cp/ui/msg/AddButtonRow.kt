/*
 * Shows the add icon at the start of a vertically centred row, and tapping it sets isPopupVisible
 * to true. PopupDismiss and PopupItemClick set it back to false. Each time the icon is placed, its
 * window position and pixel size are written into the four shared states, which other code can
 * read.
 */
package com.talvono.cp.ui.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import kotlin.math.roundToInt

/**
 * 添加按钮行回调
 */
class AddButtonRow(
    private val isPopupVisible: MutableState<Boolean>,
    private val titleBarOffset: MutableState<IntOffset>,
    private val stickyHeaderHeight: MutableIntState,
    private val stickyHeaderWidth: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {

            Image(
                painter = painterResource(R.mipmap.icon_msg_add),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper {
                        isPopupVisible.value = true
                    }
                    .padding(end = 12.dp)
                    .size(22.dp)
                    .onGloballyPositioned { coordinates ->
                        val position = coordinates.positionInWindow()
                        // The float window position is rounded to whole pixels, so (300.6, 88.2)
                        // is stored as IntOffset(301, 88).
                        titleBarOffset.value = IntOffset(position.x.roundToInt(), position.y.roundToInt())
                        stickyHeaderHeight.intValue = coordinates.size.height
                        stickyHeaderWidth.intValue = coordinates.size.width
                    }
            )

        }
    }
}
