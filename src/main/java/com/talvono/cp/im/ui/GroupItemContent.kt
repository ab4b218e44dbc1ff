/*
 * Renders one item of a lazy list of groups. It reads the group at the given index from shared
 * list state, shows the group's avatar and name, and adds a divider underneath. Tapping the item
 * starts a GroupClickAction built from the activity and that entity. The instance holds the state
 * and the activity, and the list calls its LazyItemScope extension once per index.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerWidth

internal class GroupItemContent(
    private val filterGroupList: State<List<GroupEntity>>,
    private val activity: SearchMessageActivity,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Reading State.value during composition subscribes this item, so a new list recomposes
        // it. The index must be in range of the current list, or this throws
        // IndexOutOfBoundsException.
        val entity = filterGroupList.value[index]
        // The fixed 60dp height covers both the row and the divider. The click handler wraps the
        // whole column, so a tap anywhere, including on the divider, opens this entity's group.
        Column(
            modifier = Modifier
                .clickableNoRipper(onClick = GroupClickAction(activity, entity))
                .height(60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the row all of the 60dp the divider leaves free, and the avatar and
            // name are centred vertically in that space.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Clipping before sizing makes the 36dp square a circle, and ContentScale.Crop
                // fills it without stretching the image.
                AsyncImage(
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(36.dp)
                        .align(Alignment.CenterVertically),
                    model = entity.groupImage,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                SpacerWidth(12.dp)
                // The name is kept to one line and ellipsized, so a long group name cannot grow
                // past the row's fixed height.
                Text(
                    text = entity.groupName,
                    color = Color(0xFF333333),
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Placed last in the column, so it always sits beneath the weighted row at the bottom
            // of the item.
            HorizontalDivider(
                color = Color(0xFFF2F3F4)
            )
        }
    }

}
