/*
 * Renders the selectable conversation rows of a lazy list, acting as the list-content lambda that
 * a LazyColumn-style caller invokes. Each row reads the current conversation list and hides the
 * user's own one-to-one chat. Taps are forwarded to a ConversationItemClickAction built from the
 * same selection list and multi-select state. That shared selection list also drives the check box
 * icon, so whatever the click action adds or removes shows up on recomposition. The list is typed
 * as Any because friend items (MyFriendResult) can share it too.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.widget.SpacerWidth

/**
 * Adds a conversation item row to the lazy list.
 *
 * This builder handles:
 * - Rendering conversation items with avatar, name, and VIP badge
 * - Filtering out the current user's own 1:1 chat
 * - Multi-select mode with check box indicators
 */
internal class ConversationListBuilder(
    private val listState: State<List<ConversationEntity>?>,
    private val userId: String?,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val activity: SelectConversationActivity,
    private val isSelectMultipleState: State<Boolean>
) : (LazyListScope) -> Unit {

    /**
     * The item count is taken from the list when this runs, but each item lambda reads listState
     * again when it composes.
     */
    override fun invoke(scope: LazyListScope) {
        val list = listState.value
        scope.items(list?.size ?: 0) { index ->
            val item = listState.value?.get(index) ?: return@items
            // Skip showing the current user's own 1:1 chat
            val selfConversationId = userId
            // A skipped chat still takes up an index slot but emits nothing. For example, with
            // userId "42", a non-group item whose realId is "42" is hidden, while a group whose
            // realId is "42" is still shown.
            if (item.realId == selfConversationId && !item.isGroup) return@items

            Column(
                modifier = Modifier
                    .clickableNoRipper(onClick = ConversationItemClickAction(selectedConversationInfoList, item, activity, userId, isSelectMultipleState))
                    .height(60.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) lets the row fill whatever height the divider leaves inside the fixed
                // 60dp column.
                Row(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    if (isSelectMultipleState.value) {
                        // The icon depends on whether this entity is currently in the shared
                        // selection list, which the click action toggles.
                        val selectIcon = if (selectedConversationInfoList.contains(item)) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2
                        Image(
                            painter = painterResource(selectIcon),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        SpacerWidth(10.dp)
                    }

                    AsyncImage(
                        model = item.image,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(36.dp)
                            .align(Alignment.CenterVertically),
                        contentScale = ContentScale.Crop
                    )
                    SpacerWidth(12.dp)

                    // An empty remark falls back to the name. For example, remark "" with name
                    // "Ann" displays "Ann".
                    VipTextWidget(
                        text = (item.remark.ifEmpty { item.name }).toString(),
                        vip = item.vip,
                        noBeautiful = item.isPremiumNumber,
                        fontSize = 16.sp,
                        color = Color(0xFF333333),
                        fontWeight = FontWeight.Medium,
                    )
                }

                // Drawn beneath the row, so every visible conversation ends with its own divider.
                HorizontalDivider(color = Color(0xFFF2F3F4))
            }
        }
    }
}
