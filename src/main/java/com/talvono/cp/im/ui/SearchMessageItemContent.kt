/*
 * Renders one 60dp friend-search result: it reads the friend at index from the filtered list
 * state, then shows a circular avatar beside one or two name lines, with a divider underneath.
 * Tapping the row runs an OpenFriendChat built from the activity and that friend.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.SpacerWidth

/**
 * The LazyItemScope receiver restricts calls to lazy list item content.
 */
@Composable
fun LazyItemScope.SearchMessageItemContent(
    filterFriendList: State<List<MyFriendResult>>,
    activity: SearchMessageActivity,
    index: Int,
) {
    // Reading value subscribes this item to the state, so it recomposes when the list changes; an
    // index outside the list throws IndexOutOfBoundsException.
    val result = filterFriendList.value[index]
    Column(
        modifier = Modifier
            .clickableNoRipper(onClick = OpenFriendChat(activity, result))
            .height(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the row the height left over after the divider, which pins the divider
        // to the item's bottom.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null description marks the avatar as decorative for accessibility, and Crop fills
            // the 36dp circle.
            AsyncImage(
                model = result.head,
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(36.dp)
                    .align(Alignment.CenterVertically),
                contentScale = ContentScale.Crop,
            )
            SpacerWidth(12.dp)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A non-empty remark becomes the bold primary line, with the username below it in
                // smaller grey text; otherwise the username alone is the primary line.
                if (!result.remark.isNullOrEmpty()) {
                    // The elvis fallbacks only satisfy nullable types here, and a null vip is
                    // passed as 0.
                    VipTextWidget(
                        text = result.remark ?: "",
                        vip = result.vip ?: 0,
                        noBeautiful = result.noBeautiful,
                        fontSize = 16.sp,
                        color = Color(0xFF333333),
                        fontWeight = FontWeight.Medium,
                    )
                    VipTextWidget(
                        text = "昵称：${result.username}",
                        vip = result.vip ?: 0,
                        noBeautiful = result.noBeautiful,
                        fontSize = 14.sp,
                        color = Color(0xFF666666),
                    )
                } else {
                    VipTextWidget(
                        text = result.username,
                        vip = result.vip ?: 0,
                        noBeautiful = result.noBeautiful,
                        fontSize = 16.sp,
                        color = Color(0xFF333333),
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
        // Drawn below the weighted row, it separates consecutive results.
        HorizontalDivider(
            color = Color(0xFFF2F3F4),
        )
    }
}
