/*
 * Supplies the content of a lazy list of blocked users, one row per entry of listState, and can be
 * passed wherever a LazyListScope lambda is expected because it implements
 * Function1<LazyListScope, Unit>. Each row shows an avatar, a name and createTime. Tapping the row
 * opens UserDetailsActivity through the activity, while tapping "移除" only writes the user's id and
 * name into isShowRemoveUserBlacklistDialog for other code to act on. Both are Compose state
 * objects shared with their owner, so when a new list value is set, the item count and the rows
 * are rebuilt.
 */
package com.talvono.cp.ui.setting.privacy

import com.talvono.cp.ui.userdetails.UserDetailsActivity

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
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

import com.talvono.cp.event.UserBlackListResult
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * 黑名单行。
 */
internal class BlackListItems(private val listState: State<List<UserBlackListResult?>?>,
                              private val activity: BlacklistActivity,
                              private val isShowRemoveUserBlacklistDialog: MutableState<Pair<String, String>>) : Function1<LazyListScope, Unit> {
    /**
     * Rows are added first and the optional empty-state item after them, so the placeholder can
     * only appear below a set of zero rows.
     */
    override fun invoke(scope: LazyListScope) {
        // A null list gives a count of 0, so no rows are built and only the empty-state item below
        // is emitted.
        scope.items(
            count = listState.value?.size?: 0,
        ) {
            // The list is read again inside each item rather than captured, so a row shows the
            // current list; a null entry still takes a slot in count but draws nothing.
            listState.value?.let { list ->
                list[it]?.let { item ->
                    Column(
                        modifier = Modifier
                            .clickableNoRipper {
                                // Tapping anywhere on the row outside the remove button opens that
                                // user's detail screen.
                                UserDetailsActivity.launch(activity, item.userId.toString())
                            }
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The fixed 62dp height keeps every row the same size whatever the text
                        // lengths.
                        Row(
                            modifier = Modifier
                                .height(62.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The avatar is loaded from item.head, clipped to a 42dp circle and
                            // cropped so that non-square images fill it.
                            AsyncImage(
                                model = item.head,
                                contentDescription = null,
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .size(42.dp),
                                contentScale = ContentScale.Crop
                            )
                            SpacerWidth(10.dp)
                            // weight(1f) gives this column all the width left after the avatar,
                            // the spacers and the 66dp button, so long text is cut by the
                            // single-line ellipsis instead of pushing the button out of the row.
                            Column(
                                modifier = Modifier
                                    .weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // A null username shows as an empty line.
                                Text(
                                    text = item.username ?: "",
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 14.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )

                                SpacerHeight(2.dp)
                                // A null createTime is rendered as empty text.
                                Text(
                                    text = item.createTime ?: "",
                                    color = Color(0xFF999999),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 13.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }

                            SpacerWidth(10.dp)
                            // Modifier order matters here: size fixes a 66x28dp box, border draws
                            // around that box, and wrapContentSize then centers the text inside
                            // it.
                            Text(
                                text = "移除",
                                modifier = Modifier
                                    .clickableNoRipper {
                                        // This only records which user is pending removal; for
                                        // example, a user with id "7" and no name yields Pair("7",
                                        // "").
                                        isShowRemoveUserBlacklistDialog.value = Pair(item.userId.orEmpty(), item.username?:"")
                                    }
                                    .size(width = 66.dp, height = 28.dp)
                                    .border(
                                        width = 0.5.dp,
                                        color = Color(0xFF999999),
                                        shape = RoundedCornerShape(4.dp),
                                    )
                                    .wrapContentSize(Alignment.Center),
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }

                        // A thin divider is drawn under every row, including the last.
                        Divider(
                            thickness = 0.5.dp,
                            color = Color(0xFFF2F2F2),
                        )
                    }
                }
            }
        }

        // The check is true for an empty list and for a null value, since null?.isEmpty() is null
        // and null != false holds.
        if (listState.value?.isEmpty() != false) {
            // Empty-state item shown when there are no blacklisted users.
            scope.item(content = ComposableSingletonsBlacklistActivityKt.lambda1)
        }
    }
}
