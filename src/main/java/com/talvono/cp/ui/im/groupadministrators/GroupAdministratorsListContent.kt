/*
 * Builds the rows of a group-administrator list as a function that a lazy list calls with its
 * scope. Each call reads the group's administrator limit and the current administrator list from
 * the two states. When the list is below that limit, an add-administrator row comes first. Every
 * non-null list entry then gets a row that forwards taps to onManageItemClick and taps on its
 * remove label to onRemoveClick, passing the activity and group id along.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.widget.SpacerWidth

class GroupAdministratorsListContent(
    private val groupInfoDelegate: State<MyGroupResult?>,
    private val manageListDelegate: State<List<GroupNumberResult?>?>,
    private val activity: GroupAdministratorsActivity,
    private val groupId: String
) : (LazyListScope) -> Unit {
    override fun invoke(listLocal: LazyListScope) {
        // A missing group info counts as a limit of 0, so the add row never appears until group
        // info has loaded.
        val maxManageNum: Int = groupInfoDelegate.value?.maxManageNum ?: 0
        val manageListSize: Int = manageListDelegate.value?.size ?: 0
        // Example: a limit of 3 with 2 administrators shows the add row, while 3 with 3 hides it.
        // A null list counts as size 0, so any positive limit shows it.
        if (maxManageNum > manageListSize) {
            listLocal.item {
                AddAdministratorItem(activity, groupId)
            }
        }
        // The count comes from the list as it is now, and each item reads the state again when it
        // is built. A null list gives no rows, and a null entry gives an empty item with no row or
        // divider.
        listLocal.items(count = manageListDelegate.value?.size ?: 0) { t ->
            manageListDelegate.value?.let { manageList ->
                manageList[t]?.let { item ->
                    Column(modifier = Modifier
                        .clickableNoRipper(
                        ) {
                            // Tapping anywhere on the row, outside the remove label, opens
                            // handling for this administrator within the current group.
                            onManageItemClick(activity, item, groupId)
                        }
                        .fillMaxWidth(), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Padding comes before clip and size, so the 20dp start margin lies
                            // outside the circle and the avatar itself is a 24dp circle.
                            AsyncImage(
                                model = item.head,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 20.dp)
                                    .clip(CircleShape)
                                    .size(24.dp),
                                contentScale = ContentScale.Crop
                            )
                            SpacerWidth(12.dp)
                            // The weight lets the name fill the space left in the row, which keeps
                            // the remove label at the end. A long name is cut to one line with an
                            // ellipsis.
                            Text(
                                text = item.displayName,
                                modifier = Modifier.weight(1f),
                                fontSize = 15.sp,
                                color = Color.Black,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // This label has its own click handler, which passes only the activity
                            // and the item, without the group id.
                            Text(
                                text = "移除",
                                fontSize = 13.sp,
                                color = Color(0xFF576B95),
                                modifier = Modifier.clickableNoRipper(
                                ) { onRemoveClick(activity, item) }
                            )
                        }
                        // The divider sits under each administrator row and spans the full width.
                        HorizontalDivider(
                            modifier = Modifier.fillMaxWidth(),
                            thickness = 0.5.dp,
                            color = Color(0xFFEDEDED)
                        )
                    }
                }
            }
        }
    }

}
