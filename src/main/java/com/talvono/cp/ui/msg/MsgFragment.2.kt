package com.talvono.cp.ui.msg

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.core.view.drawToBitmap
import com.talvono.cp.R
import com.talvono.cp.extens.ArrowPosition
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.enhancedArrowBubble
import com.talvono.cp.widget.AdaptiveLayout
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * 消息长按弹出的菜单
 */
@Composable
private fun MsgLongPressMenuItem(
    modifier: Modifier,
    @DrawableRes icon: Int,
    label: String,
    color: Color,
    onClick: () -> Unit
) {
    // The click is on the whole column, so tapping either the icon or the label triggers onClick.
    Column(
        modifier = modifier.clickableNoRipper { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
        )
        SpacerHeight(6.dp)
        Text(
            text = label,
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 弹出菜单的数据
 */
private val menuList: List<Pair<Int, String>> by lazy {
    // Built once, on first access. The order is the index contract for PopupMenu's onClick.
    listOf(
        R.mipmap.icon_msg_menu_group to "发起群聊",
        R.mipmap.icon_msg_menu_add_friend to "添加朋友",
        R.mipmap.icon_msg_menu_scan to "扫一扫"
    )
}

@Composable
private fun PopupMenu(
    offset: IntOffset,
    onDismissRequest: () -> Unit,
    onClick: (Int) -> Unit
) {
    val density = LocalDensity.current
    Popup(
        offset = offset + IntOffset(with(density) { 6.dp.roundToPx() }, 0),
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            focusable = true
        )
    ) {
        // The fixed 130dp width sets the arrow bubble's size, and the TopEnd arrow is placed 10dp
        // from that edge.
        Column(
            modifier = Modifier
                .width(130.dp)
                .enhancedArrowBubble(
                    arrowPosition = ArrowPosition.TopEnd(10.dp),
                    shadowSize = 6.dp,
                    shadowColor = Color.White,
                )
                .padding(vertical = 17.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The index passed to onClick is the position in menuList: 0 starts a group chat, 1
            // adds a friend and 2 scans. Reordering menuList changes what each index means to
            // callers.
            menuList.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .clickableNoRipper { onClick(index) }
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = item.first),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp),
                    )

                    SpacerWidth(width = 12.dp)

                    Text(
                        text = item.second,
                        color = Color(0xFF242424),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * chat列表长按
 */
@Composable
fun LongClickMessagePopupMenu(
    isDelete: Boolean,
    isMute: Boolean,
    isTop: Boolean,
    offset: IntOffset,
    onDismissRequest: () -> Unit,
    onClick: (Int) -> Unit,
    firstWidget: @Composable () -> Unit
) {
    val view = LocalView.current
    val bp = remember {
        // The snapshot is taken once, on first composition, and is not retaken when the screen
        // underneath changes. The view must already be laid out, or drawToBitmap throws.
        view.drawToBitmap().asImageBitmap()
    }
    BackHandler(enabled = false, onBack = { onDismissRequest() })
    // This box fills the screen, so a tap anywhere outside a handled child dismisses the menu.
    Box(
        modifier = Modifier
            .clickableNoRipper { onDismissRequest() }
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the snapshot to the box size, even if the aspect ratio differs.
        Image(
            bitmap = bp,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .blur(25.dp),
            contentScale = ContentScale.FillBounds,
        )

        // Dims everything under the menu with 50% black on top of the blurred snapshot.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.5f)
                )
                .blur(
                    25.dp, 25.dp,
                    edgeTreatment = BlurredEdgeTreatment(
                        shape = RoundedCornerShape(0.dp)
                    ),
                ),
        )
        AdaptiveLayout(
            offset = offset,
            arrowTopAlignment = true,
            arrowTopEnd = 8.dp,
            firstWidget = firstWidget,
            secondWidget = {
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .width(266.dp)
                        .height(70.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With weight(1f) on each item, they share the 266dp row equally: about 88.7dp
                    // each with three items, or 133dp each when delete is hidden.
                    MsgLongPressMenuItem(
                        modifier = Modifier.weight(1f),
                        icon = if (isTop) R.mipmap.icon_cancel_top_message else R.mipmap.icon_top_message,
                        label = if (isTop) "取消置顶" else "消息置顶",
                        color = Color(0xFF07090A)
                    ) {
                        // Callers match on these codes: 0 toggles pin, 4 toggles mute and 1
                        // deletes. They are not contiguous, so keep each value with its action.
                        onClick(0)
                    }
                    MsgLongPressMenuItem(
                        modifier = Modifier.weight(1f),
                        icon = R.mipmap.ic_msg_menu_mute,
                        label = if (isMute) "取消免打扰" else "消息免打扰",
                        color = Color(0xFF07090A)
                    ) {
                        onClick(4)
                    }
                    // The delete item is only added when isDelete is true. The remaining items
                    // then widen to fill the row.
                    if (isDelete) {
                        MsgLongPressMenuItem(
                            modifier = Modifier.weight(1f),
                            icon = R.mipmap.ic_msg_menu_delete,
                            label = "删除消息",
                            color = Color(0xFFFC4551)
                        ) {
                            onClick(1)
                        }
                    }
                }
            }
        )
    }
}
