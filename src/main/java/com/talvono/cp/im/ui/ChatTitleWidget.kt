/*
 * Draws the 44dp chat header below the status bar: a tappable back area, an optional round avatar,
 * the one-line title in the remaining width and a fixed 24dp slot for the "more" icon.
 * Multi-select swaps the back icon for a cancel label and hides both the unread badge and the more
 * icon. Every tap goes straight to the callbacks the caller supplies.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

/**
 * Title bar of a chat: back (in multi-select it reads "取消"), the unread count of other chats,
 * the peer's avatar ([headImg], when given) and [title], and "more" when [onMoreClick] is set.
 */
@Composable
fun ChatTitleWidget(
    isMultipleSelection: Boolean = false,
    isPrivate: Boolean = false,
    headImg: String? = null,
    title: String,
    unreadCount: Int = 0,
    onBackClick: () -> Unit,
    onMoreClick: (() -> Unit)? = null,
) {
    // statusBarsPadding follows the background, so the grey also fills the status bar area and the
    // 44dp is measured below it.
    Row(
        modifier = Modifier
            .background(Color(0xFFF7F7F7))
            .statusBarsPadding()
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The whole inner row is the back target, so a tap on the badge also runs onBackClick.
        Row(
            modifier = Modifier.clickableNoRipper(onClick = onBackClick),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // In multi-select the same onBackClick is bound to the cancel text, and the caller
            // decides what leaving means.
            if (isMultipleSelection) {
                Text(text = "取消", fontSize = 16.sp, color = Color(0xFF333333))
            } else {
                Image(
                    painter = painterResource(R.mipmap.icon_back),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // The badge appears only when isPrivate is false and the count is positive; zero
                // or negative counts show nothing.
                if (!isPrivate && unreadCount > 0) {
                    // Counts over 99 are capped: 150 reads "99+", while 42 reads "42".
                    Text(
                        text = if (unreadCount > 99) "99+" else unreadCount.toString(),
                        fontSize = 12.sp,
                        color = Color(0xFF333333),
                        modifier = Modifier
                            .background(Color(0xFFE5E5E5), RoundedCornerShape(10.dp))
                            .padding(horizontal = 6.dp, vertical = 1.dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // A null or an empty string skips both the avatar and its 6dp gap, so the title then
        // starts 8dp after the back area.
        if (!headImg.isNullOrEmpty()) {
            AsyncImage(
                model = headImg,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(6.dp))
        }
        // Weight 1 takes all the width left before the right slot; the title is limited to one
        // line and sets no ellipsis.
        Text(
            text = title,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF111111),
            maxLines = 1,
            modifier = Modifier.weight(1f)
        )
        // The slot keeps its 24dp even when it is empty, so the title width stays the same whether
        // or not the more icon shows.
        Box(modifier = Modifier.size(24.dp)) {
            // The icon needs both a callback and normal mode, and the null check lets onMoreClick
            // be passed as a plain function below.
            if (onMoreClick != null && !isMultipleSelection) {
                Image(
                    painter = painterResource(R.mipmap.icon_title_bar_more),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickableNoRipper(onClick = onMoreClick)
                )
            }
        }
    }
}
