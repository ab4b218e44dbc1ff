/*
 * Building blocks for the contacts tab of CommunityFragment: the add-friend icon, click handlers
 * that open other screens, the letter-grouped friend list, the letter overlay, a scroll helper and
 * the new-friend badge. Most pieces return lambdas that capture the fragment and call
 * requireContext only when tapped, so they stay valid as long as the fragment is attached at tap
 * time. The badge is a classic Android View built by one lambda and refreshed by another, for
 * hosting inside Compose.
 */
package com.talvono.cp.ui.home

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.SearchMessageActivity
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.ui.addfriends.AddFriendHomeActivity
import com.talvono.cp.ui.interaction.InteractionMsgActivity
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import kotlinx.coroutines.CoroutineScope

// The contacts tab's parts (CommunityFragment).

/**
 * Title bar's right side: the add-friend entry.
 */
@Composable
internal fun titleContent(fragment: CommunityFragment) {
    // The add-friend entry at the right end of the title bar; its clickable sits before the 15dp
    // end padding, so that padding is tappable too.
    Icon(
        painter = painterResource(R.mipmap.icon_msg_add),
        contentDescription = null,
        modifier = Modifier
            .clickableNoRipper { AddFriendHomeActivity.launch(fragment.requireContext()) }
            .padding(end = 15.dp)
            .size(24.dp),
        tint = Color(0xFF242424)
    )
}

/**
 * Like the click factories below, this returns a new lambda on every call; requireContext is
 * resolved on tap and throws if the fragment has been detached by then.
 */
internal fun searchClick(fragment: CommunityFragment): () -> Unit = { SearchMessageActivity.launch(fragment.requireContext()) }

/** 新朋友: the friend requests. */
internal fun newFriendClick(fragment: CommunityFragment): () -> Unit = { InteractionMsgActivity.launch(fragment.requireContext()) }

/** 群聊: my groups. */
internal fun groupClick(fragment: CommunityFragment): () -> Unit = { MyGroupActivity.launch(fragment.requireContext()) }

/**
 * One letter header per group, then its friends; a row opens the friend's details.
 */
internal fun LazyListScope.friendListItems(
    list: Map<Char, List<MyFriendResult>>?,
    searchState: MutableState<String>,
    fragment: CommunityFragment,
) {
    // A null map adds no items. Sections follow the map's own iteration order, so any sorting of
    // letters has to happen before the map is passed in.
    list?.forEach { (letter, friends) ->
        item {
            Text(
                text = letter.toString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF6F6F7))
                    .padding(horizontal = 15.dp, vertical = 4.dp),
                color = Color(0xFF999999),
                fontSize = 12.sp
            )
        }
        // Each friend row opens that friend's details by userId.
        items(friends) { friend ->
            Row(
                modifier = Modifier
                    .clickableNoRipper { UserDetailsActivity.launch(fragment.requireContext(), friend.userId) }
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                UserAvatarFrameWidget(size = 40.dp, avatar = friend.head)
                // A remark is used only when it is non-empty, so an empty remark falls back to the
                // username.
                Text(
                    text = friend.remark?.takeIf { it.isNotEmpty() } ?: friend.username,
                    modifier = Modifier.padding(start = 12.dp),
                    color = Color(0xFF07090A),
                    fontSize = 15.sp
                )
            }
        }
    }
}

/**
 * Wraps the map in a fresh mutableStateOf on every call, builds FriendLetterList from the scope,
 * that state and the scroll state, and invokes the result on this LazyListScope.
 */
internal fun LazyListScope.friendOverlayItems(
    list: Map<Char, List<MyFriendResult>>?,
    scope: CoroutineScope,
    scrollState: LazyListState,
) = FriendLetterList(scope, mutableStateOf(list), scrollState)(this)

/**
 * Returns a suspend block meant for scope.launch; scrollToItem jumps straight to the index without
 * animation.
 */
internal fun ScrollToIndexBlock(scrollState: LazyListState, index: Int): suspend CoroutineScope.() -> Unit = {
    scrollState.scrollToItem(index)
}

/**
 * Red round badge for the new-friend entry.
 */
internal fun badgeFactory(): (Context) -> View = { context ->
    TextView(context).apply {
        setTextColor(android.graphics.Color.WHITE)
        textSize = 10f
        gravity = Gravity.CENTER
        minWidth = (16 * resources.displayMetrics.density).toInt()
        setPadding(6, 0, 6, 0)
        background = GradientDrawable().apply {
            setColor(android.graphics.Color.RED)
            cornerRadius = 100f
        }
    }
}

/**
 * The cast expects a view made by badgeFactory. Counts above 99 are capped: 100 shows "99+", 99
 * shows "99".
 */
internal fun badgeUpdate(count: Long): (View) -> Unit = { view ->
    (view as TextView).text = if (count > 99) "99+" else count.toString()
}
