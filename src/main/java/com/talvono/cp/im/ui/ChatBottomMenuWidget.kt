/*
 * Lays out a bottom-anchored grey grid of (label, icon) entries, four per row, and reports each
 * tap by its label. The list order is the grid's reading order, and the caller decides what a
 * returned label means.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

/**
 * The "+" panel under the input (244dp, the height the chat leaves for it): one cell per
 * (label, icon) of [menuList]; a tap passes the label to [onClick].
 */
@Composable
fun ChatBottomMenuWidget(menuList: List<Pair<String, Int>>, onClick: (String) -> Unit) {
    // Filling the parent and aligning to the bottom keeps the panel pinned under whatever space
    // the chat leaves above it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The grey background comes before the navigation-bar padding, so it also paints behind
        // the system bar. The 244dp is the height above that inset, and the 16dp padding sits
        // inside it; eight entries make two rows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier
                .background(Color(0xFFF7F7F7))
                .navigationBarsPadding()
                .fillMaxWidth()
                .height(244.dp)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Only the label reaches onClick, so the caller cannot tell apart two entries that
            // share a label.
            items(menuList.size) { index ->
                val (label, icon) = menuList[index]
                Column(
                    modifier = Modifier.clickableNoRipper { onClick(label) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The pair's resource id becomes a 56dp image placed above its 12sp label.
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(56.dp)
                    )
                    Text(text = label, fontSize = 12.sp, color = Color(0xFF666666))
                }
            }
        }
    }
}
