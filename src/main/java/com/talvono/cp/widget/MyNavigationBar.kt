/*
 * Draws the home bottom bar as a row of equal-width tabs, one for each section in the given list.
 * Each tab shows its selected or unselected icon and title color based on selectIndex. It takes
 * its badge count from one of the three counters according to its section. Taps report the tab's
 * index through onItemClick, and the caller holds the selection state.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.HomeSections

/**
 * 首页底部导航：消息、通讯录、发现各带未读角标
 */
@Composable
fun MyNavigationBar(
    modifier: Modifier,
    list: List<HomeSections>,
    selectIndex: Int,
    imMsgCount: Long,
    newFriendCount: Long,
    circleMsgCount: Long,
    onItemClick: (Int) -> Unit,
) {
    // The caller's modifier sizes the row; tabs fill its height and split its width by weight.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        list.forEachIndexed { index, section ->
            val selected = index == selectIndex
            // The when has no else branch, so it must cover every HomeSections value; adding a
            // section breaks compilation until its count is chosen here. PROFILE never shows a
            // badge.
            val count = when (section) {
                HomeSections.MSG -> imMsgCount
                HomeSections.COMMUNITY -> newFriendCount
                HomeSections.FIND -> circleMsgCount
                HomeSections.PROFILE -> 0L
            }
            // The click has no ripple and passes the list index, not the section, so callers map
            // it back through the same list.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickableNoRipper { onItemClick(index) },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Box {
                        Image(
                            painter = painterResource(if (selected) section.icon else section.unselectedIcon),
                            contentDescription = section.title,
                            modifier = Modifier.size(28.dp)
                        )
                        // Zero or negative counts hide the badge, and counts above 99 are capped.
                        // Example: 150 shows 99+, while 7 shows 7.
                        if (count > 0) {
                            // The badge sits at the icon's top end, pushed 10dp right and 4dp up
                            // so it overlaps the corner. Because background comes before widthIn
                            // and padding, it fills a round shape at least 16dp wide.
                            Text(
                                text = if (count > 99) "99+" else count.toString(),
                                color = Color.White,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .offset(x = 10.dp, y = (-4).dp)
                                    .background(Color(0xFFFA5151), CircleShape)
                                    .widthIn(min = 16.dp)
                                    .padding(horizontal = 4.dp)
                            )
                        }
                    }
                    // The title switches between two fixed colors depending on whether this tab is
                    // selected.
                    Text(
                        text = section.title,
                        fontSize = 11.sp,
                        color = if (selected) Color(0xFF242424) else Color(0xFF999999)
                    )
                }
            }
        }
    }
}
