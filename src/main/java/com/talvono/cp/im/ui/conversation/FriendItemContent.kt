/*
 * Draws one friend row of the share picker from the friend list state, skipping rows that fail the
 * search or belong to the user being shared. Content reads the list, search text, multi-select
 * flag and selection through the held State objects, so the row recomposes when any of them
 * changes. A tap either toggles the friend in the selection list it shares with the group rows, or
 * shares the card straight to that friend through the activity's view model.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.foundation.Image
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
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.SpacerWidth

/**
 * Holds State handles rather than plain values, so Content reads the current data each time it
 * composes an index.
 */
internal class FriendItemContent(
    private val userId: String?,
    private val friendListDelegate: State<List<MyFriendResult>>,
    private val searchTextDelegate: State<String>,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val activity: SelectConversationActivity,
    private val isSelectMultipleDelegate: State<Boolean>,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        // The index must be within the current friend list; an out-of-range index throws rather
        // than drawing nothing.
        val it = friendListDelegate.value[index]
        // Matching uses case-sensitive contains, so a search of "an" keeps "Dan" but not "ANNA",
        // and an empty search keeps every friend; a null remark never matches.
        val searchText = searchTextDelegate.value
        // Only friends whose name or remark matches the search, excluding the user being shared
        if (!it.username.contains(searchText) && it.remark?.contains(searchText) != true) {
            // Returning early emits no layout, so a filtered friend still holds its index but
            // takes no height.
            return
        }
        if (it.userId == userId) return
        // Calling contains on this list during composition lets the checkbox redraw when a click
        // changes the selection.
        val selectedConversationInfoList2 = selectedConversationInfoList
        // The flag captured here only picks whether the checkbox is drawn; the click handler
        // re-reads the State, so it acts on the mode at tap time.
        val isSelectMultiple = isSelectMultipleDelegate.value
        Column(
            modifier = Modifier
                .clickableNoRipper(
                    onClick = {
                        if (isSelectMultipleDelegate.value) {
                            // The list is typed Any and also holds group entities, so membership
                            // depends on the friend result's equals.
                            if (selectedConversationInfoList.contains(it)) {
                                selectedConversationInfoList.remove(it)
                            } else {
                                selectedConversationInfoList.add(it)
                            }
                        } else {
                            // A null user id is replaced before the call; friend rows pass false
                            // as the last argument, where group rows pass true.
                            activity.viewModel.shareFriendCard(userId ?: "", it.userId, false)
                        }
                    }
                )
                .height(60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The weight makes the row fill the fixed 60 dp height left above the divider.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                if (isSelectMultiple) {
                    Image(
                        painter = painterResource(
                            if (selectedConversationInfoList2.contains(it)) {
                                com.talvono.cp.R.mipmap.icon_check_box_selected_2
                            } else {
                                com.talvono.cp.R.mipmap.icon_check_box_unselect_2
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp),
                    )
                    SpacerWidth(10.dp)
                }
                AsyncImage(
                    model = it.head,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(36.dp)
                        .align(Alignment.CenterVertically),
                    contentScale = ContentScale.Crop,
                )
                SpacerWidth(12.dp)
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A non-empty remark becomes the title, with the username below as a nickname
                    // line; otherwise the username alone is the title.
                    if (!it.remark.isNullOrEmpty()) {
                        Text(
                            text = it.remark ?: "",
                            color = Color(0xFF333333),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = "昵称：${it.username}",
                            color = Color(0xFF666666),
                            fontSize = 14.sp,
                            lineHeight = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    } else {
                        Text(
                            text = it.username,
                            color = Color(0xFF333333),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            HorizontalDivider(color = Color(0xFFF2F3F4))
        }
    }
}
