/*
 * Builds the rows of a lazy list: one row per friend, then a single divider, then one row per
 * group. ConversationListContent is applied to a LazyListScope. Friend rows are drawn by
 * ConversationListItemContent, while group rows are laid out here. Both kinds of row get the same
 * search text, selection list, multi-select flag, type, activity and message list, and they read
 * these Compose State values when the rows compose.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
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
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.SpacerWidth

/**
 * The selection list is typed Any, and group rows check a GroupEntity against it with contains, so
 * GroupEntity equality decides whether a group shows as selected.
 */
class ConversationListContent(
    private val friendList: State<List<MyFriendResult>>,
    private val searchText: State<String>,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val type: Int,
    private val activity: ConversationListActivity,
    private val isSelectMultiple: State<Boolean>,
    private val messageList: State<List<ForwardMessageBean>?>,
    private val groupList: State<List<GroupEntity>>
): (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Emits one slot per friend. Each slot builds a fresh ConversationListItemContent and
        // calls it with the item scope and index.
        listScope.items(
            friendList.value.size,
            itemContent = { index ->
                ConversationListItemContent(friendList, searchText, selectedConversationInfoList, type, activity, isSelectMultiple, messageList)(this, index)
            }
        )

        // The divider is emitted even when both lists are empty.
        listScope.item { HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = Color(0xFFF2F2F2)) }

        // One slot per group. A group that fails the search check still takes a slot but draws
        // nothing.
        listScope.items(count = groupList.value.size) { item ->
            val groupInfo = groupList.value[item]
            // The match is a case-sensitive substring test, and an empty search matches every
            // group. With search "ab", "Tab club" shows and "AB team" does not.
            if (groupInfo.groupName.contains(searchText.value)) {
                // Each group row is a fixed 60dp high. A tap hands this group and the shared
                // selection state to ForwardSendAction.
                Column(modifier = Modifier
                    .clickableNoRipper(
                        onClick = ForwardSendAction(selectedConversationInfoList, groupInfo, type, activity, isSelectMultiple, messageList)
                    )
                    .height(60.dp)) {
                    // weight(1f) gives the row all of the column height left after the bottom
                    // divider.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f), verticalAlignment = Alignment.CenterVertically){
                        if(isSelectMultiple.value){
                            // The checkbox appears only in multi-select mode and shows whether
                            // this group is in the selection list.
                            Image(painter = painterResource(id = if (selectedConversationInfoList.contains(groupInfo)) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2),
                                contentDescription = null, modifier = Modifier
                                    .size(20.dp)
                            )
                            SpacerWidth(width = 10.dp)
                        }

                        // The group image is cropped to a 36dp circle.
                        AsyncImage(
                            model = groupInfo.groupImage,
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(36.dp)
                                .align(Alignment.CenterVertically),
                            contentScale = ContentScale.Crop,
                        )
                        SpacerWidth(width = 12.dp)
                        Text(
                            text = groupInfo.groupName,
                            fontSize = 16.sp,
                            lineHeight = 16.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFF333333),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }

                    HorizontalDivider(color = Color(0xFFF2F3F4))
                }
            }
        }
    }
}
