/*
 * Builds the lazy-list rows for the users who have read a message. The rows are read from a shared
 * MutableState. Each row shows a cropped circular avatar, the display name and a read icon.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.im.ReadMessageUser
import com.talvono.cp.widget.SpacerWidth

/**
 * Passed as a LazyListScope content lambda. The owner of the state swaps the list, and this class
 * only reads it.
 */
internal class ReadUserListContent(
    private val readUserList: MutableState<List<ReadMessageUser>?>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The item count comes from the list at build time. A null list gives zero items, so
        // nothing is shown.
        val count = readUserList.value?.size ?: 0
        scope.items(count = count) { i ->
            val user = readUserList.value?.get(i) ?: return@items
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The avatar is a 20dp circle. Crop fills the circle without stretching non-square
                // images.
                AsyncImage(
                    model = user.img,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(20.dp),
                    contentScale = ContentScale.Crop
                )
                SpacerWidth(10.dp)
                // In this inner Row, the name takes all width left after the spacer and icon. A
                // long name ends in an ellipsis on one line, and the icon stays at the right edge.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = getDisPlayName(user.id, user.name),
                        modifier = Modifier.weight(1f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF242424),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    SpacerWidth(12.dp)
                    Image(
                        painter = painterResource(R.mipmap.icon_group_read),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                }
            }
        }
    }
}
