/*
 * Supplies Compose pieces for a group amount form: private 16sp text slots, a status-bar spacer
 * and a white tab row. The text slots have fixed content and can be passed wherever a composable
 * placeholder or suffix is expected. TabLayout keeps no selection state of its own. The caller
 * passes selectedIndex and receives clicks through onTabSelected, so the highlight moves only when
 * the caller recomposes with a new index.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.padding

import com.talvono.cp.constant.RedPacketConstants

/**
 * Black 16sp 个 suffix; lambda3 draws the same text in the same style.
 */
private val lambda1: @Composable () -> Unit = {
        Text(
            text = "个",
            color = Color.Black,
            fontSize = 16.sp
        )
    }

/**
 * Grey (0xFF999999) hint from RedPacketConstants.DEFAULT_HINT; lambda5 is identical in content and
 * style.
 */
private val lambda2: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

private val lambda3: @Composable () -> Unit = {
        Text(
            text = "个",
            color = Color.Black,
            fontSize = 16.sp
        )
    }

/**
 * Same hint as lambda2, but in the lighter 0xFFAEAEAE grey.
 */
private val lambda4: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFFAEAEAE),
            fontSize = 16.sp
        )
    }

private val lambda5: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

/**
 * Takes the height of the status bar, for screens drawn behind it.
 */
@Composable
internal fun StatusBarSpacer() {
    // windowInsetsTopHeight sizes the spacer to the current status-bar inset, so its height is
    // zero when the window reports no status bar.
    Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
}

/**
 * White tab labels over the red bar; the selected one is bold and underlined.
 */
@Composable
internal fun TabLayout(
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    tabs: List<String>,
    onTabSelected: (Int) -> Unit,
) {
    // The transparent container lets whatever lies behind the row show through, and the empty
    // divider lambda removes the default bottom line. The indicator reads
    // positions[selectedIndex], so selectedIndex must lie within the range of tabs; with three
    // tabs, only 0..2 work.
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = modifier,
        containerColor = Color.Transparent,
        contentColor = Color.White,
        indicator = { positions ->
            TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(positions[selectedIndex]), color = Color.White)
        },
        divider = {}
    ) {
        // Each Tab reports only its own index. Nothing is stored here, so the caller must feed the
        // new index back as selectedIndex before the indicator and the bold label move.
        tabs.forEachIndexed { index, title ->
            Tab(selected = index == selectedIndex, onClick = { onTabSelected(index) }) {
                // Only the font weight marks the selected label, and every label stays white. The
                // 10dp vertical padding adds height around each label.
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.padding(vertical = 10.dp)
                )
            }
        }
    }
}
