/*
 * Renders one square tile per call user in a vertical grid, reading the user list and the
 * activity's per-user frame map whenever a tile composes. Clicking a tile runs SetZoomUserAction
 * for that user. Each map entry is a pair: the first value decides whether the avatar is hidden,
 * and the second, when present, is hosted through AndroidView with CreateUserZoomFrame as factory
 * and MoveUserSurfaceIntoFrame as update. Users without a view get a dimmed overlay label instead
 * of a name bar.
 */
package com.talvono.cp.im.voice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import coil3.compose.AsyncImage

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.CallUser
import com.talvono.cp.widget.VerticalGridScope

class UserGridContent(
    private val realUsers: State<List<CallUser>>,
    private val activity: RtcGroupActivity,
) : (VerticalGridScope) -> Unit {

    override fun invoke(verticalGrid: VerticalGridScope) {
        // The item count is the current list size, and each item looks its user up by index in
        // that same list.
        verticalGrid.items(
            realUsers.value.size,
        ) { index ->
            val user = realUsers.value[index]
            // Width fills the grid cell and aspectRatio(1f) sets an equal height, so a 120dp wide
            // cell gives a 120dp square tile.
            Box(
                modifier = Modifier
                    .clickableNoRipper(onClick = SetZoomUserAction(activity, user))
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                // A missing map entry leaves canBeSeen false and view null, so the tile shows the
                // avatar plus the waiting overlay.
                val consume = activity.frameLayoutMap[user.userId]
                val canBeSeen = consume?.first ?: false
                val view = consume?.second
                if (view != null) {
                    AndroidView(
                        factory = CreateUserZoomFrame(view, activity),
                        modifier = Modifier.fillMaxSize(),
                        update = MoveUserSurfaceIntoFrame(view)
                    )
                }
                // The avatar covers the tile until the video is visible.
                if (!canBeSeen) {
                    AsyncImage(
                        model = user.head,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                // The two branches are exclusive: without a view the whole tile is dimmed with a
                // centred label, otherwise a bottom bar of at least 20dp carries the name.
                if (view == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x80000000)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "等待加入",
                            fontSize = 16.sp,
                            color = Color.White,
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 20.dp)
                            .background(Color(0x80000000))
                            .align(Alignment.BottomCenter),
                        contentAlignment = Alignment.Center
                    ) {
                        // The name is kept to one line with an ellipsis, and lineHeight equals
                        // fontSize, so the bar stays a single tight line.
                        val nickname = getDisPlayName(user.userId, user.username, false)
                        Text(
                            text = nickname,
                            fontSize = 16.sp,
                            lineHeight = 16.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = Color.White,
                        )
                    }
                }
            }
        }
    }
}
