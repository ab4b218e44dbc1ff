/*
 * Draws the 250dp header item of the moments list. Its cover is either a grey placeholder or the
 * chosen background image, and a row with the avatar and name is pinned to the cover's bottom-left
 * corner. The row writes its own height into userInfoHeight, so readers of that state get a value
 * only after layout. The avatar comes from the view model's LiveData, while the name and VIP
 * fields come from the nullable user.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.widget.SpacerWidth

@Composable
fun LazyItemScope.UserInfoItemContent(
    activity: MomentsListActivity,
    userInfoHeight: MutableIntState,
    bgImage: State<String>,
    user: UserInfoResult?
) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(250.dp), contentAlignment = Alignment.TopStart
    ) {
        // An empty URL means no background has been chosen yet, so a flat grey box stands in and
        // tapping it leads to the background setter.
        if (bgImage.value.isEmpty()) {
            Box(
                Modifier
                    .clickableNoRipper {
                        activity.goSetBg()
                    }
                    .fillMaxWidth()
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // Reports a taller size than the one measured by dividing by 0.86, so a
                        // child measured at 86px reports 100px; the child is placed at the
                        // top-left, which leaves the extra space empty below it.
                        val height = (placeable.height / 0.86f).toInt()
                        layout(placeable.width, height) {
                            placeable.place(0, 0)
                        }
                    }
                    .height(274.dp)
                    .background(Color(0xFF4C4C4C))
            )
        } else {
            AsyncImage(
                model = bgImage.value,
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper {
                        activity.goSetAvatar()
                    }
                    .fillMaxWidth()
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // Applies the same stretch as the placeholder, so both kinds of cover
                        // report the same size for the same constraints.
                        val height = (placeable.height / 0.86f).toInt()
                        layout(placeable.width, height) {
                            placeable.place(0, 0)
                        }
                    }
                    .height(274.dp),
                contentScale = ContentScale.Crop
            )
        }
        // Collected as state so the avatar recomposes each time the view model's head LiveData
        // emits; it stays null until the first value arrives.
        val head by activity.viewModel.head.observeAsState()
        // The bottom padding lifts the row 16dp above the cover's bottom edge, and the start
        // padding, applied inside the full width, indents it 15dp.
        Row(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .padding(start = 15.dp)
                .align(Alignment.BottomStart)
                .onGloballyPositioned(
                    remember(userInfoHeight) {
                        UserInfoHeightCallback(userInfoHeight)
                    }
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            UserAvatarFrameWidget(
                Modifier.then(
                    if (user?.convHeadFrameId.isNullOrEmpty()) Modifier.border(
                        2.dp, Color.White, CircleShape
                    ) else Modifier
                ),
                size = 70.dp,
                avatar = head,
                frameId = user?.convHeadFrameId
            )
            SpacerWidth(10.dp)
            // Missing user data falls back to an empty name, VIP level 0 and noBeautiful false, so
            // the row still renders while user is null.
            VipTextWidget(
                text = user?.username ?: "",
                vip = user?.vip ?: 0,
                noBeautiful = user?.noBeautiful ?: false,
                fontSize = 20.sp,
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
