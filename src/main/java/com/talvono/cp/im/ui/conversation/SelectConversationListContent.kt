/*
 * Fills a lazy list with friend rows, then a group-chat header, then group rows whose names
 * contain the current search text. The list contents, search text and multi-select flag are held
 * as State objects, and each value is read during composition, so changes to them recompose the
 * rows. Friend rows are drawn by FriendItemContent. Group rows are drawn here and send taps to
 * FriendItemClick. Both kinds of row share the same selection list, activity, user id and
 * multi-select flag. The order of the scope calls sets the order on screen.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.foundation.Image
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

import com.talvono.cp.R
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.SpacerWidth

/**
 * selectedConversationInfoList is typed Any because GroupEntity objects are checked against it
 * directly, and it is a SnapshotStateList, so changes to it recompose the checkbox icons.
 */
internal class SelectConversationListContent(
    private val friendList: State<List<MyFriendResult>>,
    private val userId: String,
    private val searchText: State<String>,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val activity: SelectConversationActivity,
    private val isSelectMultiple: State<Boolean>,
    private val groupList: State<List<GroupEntity>>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Adds one slot per friend, using the list size at the moment invoke runs;
        // FriendItemContent gets the whole State and the index rather than the item itself.
        scope.items(
            friendList.value.size
        ) { index ->
            FriendItemContent(
                userId,
                friendList,
                searchText,
                selectedConversationInfoList,
                activity,
                isSelectMultiple
            ).Content(this, index)
        }

        // The header is always added, even when groupList is empty or no group matches the search.
        scope.item {
            Text("群聊", fontSize = 12.sp, color = Color(0xff666666), modifier = Modifier.padding(top = 16.dp))
        }

        // Every group gets a slot; a group that fails the filter emits nothing, so it takes no
        // height but still counts as an item.
        scope.items(groupList.value.size) { index ->
            val groupInfo = groupList.value[index]
            // Case-sensitive substring match: "ab" matches "Cabin" but "AB" does not, and an empty
            // search text matches every group.
            if (groupInfo.groupName.contains(searchText.value)) {
                Column(
                    modifier = Modifier
                        .clickableNoRipper {
                            // A new FriendItemClick is built on each tap, with this group and the
                            // shared state, and is run at once.
                            FriendItemClick(
                                selectedConversationInfoList,
                                groupInfo,
                                activity,
                                userId,
                                isSelectMultiple
                            ).invoke()
                        }
                        .height(60.dp)
                ) {
                    // weight(1f) gives the row whatever part of the 60dp column the divider below
                    // leaves free.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checkbox appears only in multi-select mode; its icon depends on
                        // whether this group object is in the selection list.
                        if (isSelectMultiple.value) {
                            Image(
                                painter = painterResource(id = if (selectedConversationInfoList.contains(groupInfo)) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            SpacerWidth(10.dp)
                        }
                        // The avatar is loaded asynchronously from groupImage and cropped to a
                        // 36dp circle.
                        AsyncImage(
                            model = groupInfo.groupImage,
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(36.dp)
                                .align(Alignment.CenterVertically),
                            contentScale = ContentScale.Crop
                        )
                        SpacerWidth(12.dp)
                        // Long names stay on one line and end in an ellipsis instead of wrapping.
                        Text(
                            text = groupInfo.groupName,
                            color = Color(0xFF333333),
                            fontWeight = FontWeight.Medium,
                            fontSize = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            lineHeight = 16.sp,
                            softWrap = false
                        )
                    }
                    // The divider sits at the bottom of each visible group row.
                    HorizontalDivider(
                        color = Color(0xFFF2F3F4)
                    )
                }
            }
        }
    }
}
