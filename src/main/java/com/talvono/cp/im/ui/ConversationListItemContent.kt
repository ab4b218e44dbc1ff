/*
 * Renders one row of a lazy forward-target list from the friend at a given index, but only when
 * the current search text matches that friend's username or remark. The class holds State handles
 * rather than plain values, so each read inside invoke subscribes the row to recomposition when
 * the friend list, search text or multi-select flag changes. Taps go to a ForwardSelectAction
 * built from the same selection list, type, activity and message list. The checkbox icon shows
 * whether the friend is in that selection list.
 */
package com.talvono.cp.im.ui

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

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.SpacerWidth

/**
 * Built once and then invoked for each lazy item. selectedConversationInfoList is typed Any, so
 * the friend entries checked here can sit beside entries of other types.
 */
internal class ConversationListItemContent(
    private val friendList: State<List<MyFriendResult>>,
    private val searchText: State<String>,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val type: Int,
    private val activity: ConversationListActivity,
    private val isSelectMultiple: State<Boolean>,
    private val messageList: State<List<ForwardMessageBean>?>
){
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within the current friendList value, or the list access throws.
        val item = friendList.value[index]
        val searchText = this.searchText.value
        val name: String? = item.remark
        // The match is a case-sensitive substring test. With an empty search text both contains
        // calls return true, so every friend shows. A null remark counts as no match, so search
        // "an" still matches username "Dan". A friend that does not match emits nothing, which
        // leaves a zero-height lazy item.
        if (item.username.contains(searchText) || (name?.contains(searchText) == true)) {
            // The height is fixed at 60dp, and the Row's weight lets it take whatever space the
            // divider below leaves.
            Column(modifier = Modifier
                .clickableNoRipper(onClick = ForwardSelectAction(selectedConversationInfoList, item, type, activity, isSelectMultiple, messageList))
                .height(60.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The checkbox appears only in multi-select mode. Its icon depends on
                    // contains, and so on how MyFriendResult defines equality.
                    if (isSelectMultiple.value) {
                        Image(
                            painter = painterResource(
                                id = if (selectedConversationInfoList.contains(item)){
                                    R.mipmap.icon_check_box_selected_2
                                } else {
                                    R.mipmap.icon_check_box_unselect_2
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        SpacerWidth(10.dp)
                    }
                    AsyncImage(
                        model = item.head,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(36.dp)
                            .align(Alignment.CenterVertically),
                        contentScale = ContentScale.Crop,
                    )
                    SpacerWidth(12.dp)
                    Column {
                        // A non-empty remark becomes the main line, and the username moves to a
                        // smaller grey second line. A null or empty remark shows only the username
                        // in the main style.
                        if (!name.isNullOrEmpty()) {
                            Text(
                                text = name,
                                color = Color(0xFF333333),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            Text(
                                text = "昵称：${item.username}",
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                lineHeight = 14.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        } else {
                            Text(
                                text = item.username,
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
                // The divider is placed below the Row inside the 60dp column, so it closes off
                // each visible row.
                HorizontalDivider(color = Color(0xFFF2F3F4))
            }
        }
    }
}
