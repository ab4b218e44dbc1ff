/*
 * Adds search results to a lazy list as items rather than as a composable, so it must be called
 * from a LazyListScope builder. Friend rows and group rows are drawn by SearchMessageItemContent
 * and GroupItemContent, which receive their lists through rememberUpdatedState. The conversation
 * rows are built here and open results through ItemClickAction with a remembered search text.
 * SearchMessageItem is a separate row for one hit inside a conversation.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.SearchConversationBean
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.SpacerWidth

/**
 * Results of a search for [keyword]. Global search ([conversationId] null) lists the matching
 * friends and groups first; then the conversations with matching messages follow, each opening
 * the chat at the hit (one hit) or the hits of that conversation.
 */
fun LazyListScope.SearchResultList(
    conversationId: String?,
    searchResultList: List<SearchConversationBean>,
    filterFriendList: List<MyFriendResult>,
    activity: SearchMessageActivity,
    filterGroupList: List<GroupEntity>,
    keyword: String,
) {
    if (conversationId == null) {
        // A title is added only for a non-empty list, and items(0) adds nothing, so an empty
        // section leaves no trace.
        if (filterFriendList.isNotEmpty()) item { SectionTitle("联系人") }
        // rememberUpdatedState lets the row read the latest list even when this item is kept
        // across recompositions.
        items(filterFriendList.size) { index ->
            SearchMessageItemContent(rememberUpdatedState(filterFriendList), activity, index)
        }
        if (filterGroupList.isNotEmpty()) item { SectionTitle("群聊") }
        items(filterGroupList.size) { index ->
            with(GroupItemContent(rememberUpdatedState(filterGroupList), activity)) { invoke(index) }
        }
    }
    // This section shows for both global and in-conversation search.
    if (searchResultList.isNotEmpty()) item { SectionTitle("聊天记录") }
    items(searchResultList.size) { index ->
        val item = searchResultList[index]
        // Keyed on keyword, so the text passed to the click action is renewed whenever the keyword
        // changes.
        val searchText = remember(keyword) { mutableStateOf(keyword) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickableNoRipper(onClick = ItemClickAction(item, activity, searchText))
                .drawWithContent(DividerDrawer)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AsyncImage(
                model = item.targetImage,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(36.dp)
            )
            SpacerWidth(12.dp)
            Column {
                VipTextWidget(text = item.targetName, vip = item.vip, fontSize = 16.sp)
                // When the item carries a message, its digest is shown. Otherwise the line shows
                // the count, e.g. messageCount 3 gives "3条相关聊天记录".
                Text(
                    text = item.message?.conversationDigest() ?: "${item.messageCount}条相关聊天记录",
                    fontSize = 12.sp,
                    color = Color(0xFF999999),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(text = title, fontSize = 12.sp, color = Color(0xFF666666), modifier = Modifier.padding(vertical = 8.dp))
}

/**
 * One hit in a conversation's search: the avatar (the peer's, [conversationHead], or the group
 * sender's), the sender, the message digest and its date.
 */
@Composable
fun SearchMessageItem(
    item: BaseMessageBean,
    conversationId: String,
    conversationHead: String,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.padding(bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(
            model = if (item.isGroup) item.avatar else conversationHead,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .clip(CircleShape)
                .size(36.dp)
        )
        SpacerWidth(12.dp)
        // The text column takes what is left after the 36dp avatar and the 12dp gap, and inside it
        // the sender name takes whatever space the date leaves.
        Column(modifier = Modifier.weight(1f)) {
            Row {
                Text(
                    text = item.sendUserName ?: item.senderId,
                    fontSize = 13.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier.weight(1f),
                    maxLines = 1
                )
                // messageTime is in seconds here and is turned into milliseconds before
                // formatting, e.g. 1,000,000,000 becomes 1,000,000,000,000.
                Text(
                    text = java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.getDefault())
                        .format(java.util.Date(item.messageTime * 1000)),
                    fontSize = 12.sp,
                    color = Color(0xFF999999)
                )
            }
            Text(
                text = item.conversationDigest(),
                fontSize = 15.sp,
                color = Color(0xFF333333),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
