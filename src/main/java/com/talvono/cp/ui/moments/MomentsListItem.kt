/*
 * Renders one post row of a paged moments feed inside a lazy list. The post comes from the locally
 * cached list while the first refresh is still loading or has failed and no paged items exist yet;
 * otherwise it comes from the paging items. The shared updatedPosts map can then replace the post
 * or hide it. The row draws the author header, the text, one media tile or a grid, the time with
 * an action menu, and a block of likes, rewards and comments. Every tap is handed to a top-level
 * handler that receives the activity or the post; only the reward dialog flag is kept locally.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.VerticalGrid
import com.luck.picture.lib.entity.LocalMedia

/**
 * Declared as an extension on LazyItemScope so it can be called from a lazy list's item content;
 * position is used to index both the cached list and the paging items.
 */
@Composable
fun LazyItemScope.MomentsListItem(
    position: Int,
    dataServerFlow: LazyPagingItems<MyMomentResult>,
    updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    localData: State<List<MyMomentResult>>,
    activity: MomentsListActivity,
    user: UserInfoResult?,
    isComment: MutableState<Map<String, String>?>
) {
        // 本地缓存数据仅在远程数据尚未加载时使用
        val item = if (dataServerFlow.loadState.refresh !is LoadState.NotLoading && dataServerFlow.itemCount <= 0) {
            // This branch is taken only when refresh is Loading or Error and itemCount is 0, so
            // position must be below localData.value.size or the index fails.
            localData.value[position]
        } else {
            // Indexing LazyPagingItems also tells the pager which position was accessed, which can
            // start the next page load; the result is null for placeholders.
            dataServerFlow[position]
        }
        // 处理数据
        if (updatedPosts.containsKey(item?.id) && updatedPosts[item?.id] == null) {
            // An id that is present in updatedPosts with a null value means the post is hidden:
            // the function returns before emitting anything, so the row takes no space.
            return
        }

        // A non-null override in updatedPosts wins over the paged copy; if neither exists, as with
        // a paging placeholder, nothing is drawn.
        val result = updatedPosts[item?.id] ?: item ?: return

        // Keyed on result, so when the post value changes a fresh false state is created and any
        // open reward dialog closes.
        val rewardDialogState = remember(result) { mutableStateOf(false) }

        if (rewardDialogState.value) {
            //对话框
            val rewardId = result.id
            // Dismissing clears the flag; confirming passes the paging items, overrides, post and
            // flag to RewardDialogConfirm.
            RewardDialog(rewardId, {
                rewardDialogState.value = false
            }, {
                // RewardDialogConfirm returns a function, which is invoked at once with the value
                // the dialog reports.
                RewardDialogConfirm(dataServerFlow, updatedPosts, result, rewardDialogState)(it)
            })
        }

        // Taps on the row that no child handler takes go to MomentsActionClick with this post.
        Column(modifier = Modifier.clickableNoRipper {
            MomentsActionClick(activity, result)
        }.fillMaxWidth().then(if (position == 0) Modifier.padding(top = 12.dp) else Modifier)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                UserAvatarFrameWidget(
                    modifier = Modifier
                        .clickableNoRipper {
                            // Avatar taps go to UserAvatarClick instead of the row action.
                            UserAvatarClick(activity, result)
                        }
                        .padding(start = 15.dp),
                    size = 44.dp,
                    frameId = result.userInfo?.convHeadFrameId,
                    avatar = result.userInfo?.head
                )
                SpacerWidth(8.dp)
                Column {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // A missing userInfo yields empty id and name strings and vip level 0; the
                        // name takes the remaining width so the badge stays at the end.
                        VipTextWidget(
                            modifier = Modifier.weight(1f),
                            text = getDisPlayName(
                                result.userInfo?.id ?: "",
                                result.userInfo?.username ?: "",
                                false
                            ),
                            vip = result.userInfo?.vip ?: 0,
                            noBeautiful = result.userInfo?.noBeautiful == true,
                            fontSize = 14.sp,
                            color = Color(0xFF242424),
                            fontWeight = FontWeight.Bold
                        )

                        if (result.promotion?.isPromotion == true) {
                            // ad is true when the post's userId equals the current user's id; if
                            // both are null it is also true. It is passed as the first argument of
                            // clickableNoRipper.
                            val ad = result.userId == user?.id
                            Image(
                                modifier = Modifier
                                    .clickableNoRipper(ad) {
                                        MomentsHotClick(result)
                                    }
                                    .padding(start = 0.dp, top = 0.dp, end = 15.dp, bottom = 0.dp)
                                    .size(43.dp, 19.dp),
                                painter = painterResource(R.mipmap.icon_new_hot),
                                contentDescription = null
                            )
                        }

                    }
                }
            }
            val content = result.content
            // Text is skipped for both null and empty content, so no 12dp gap is left.
            if (content?.isNotEmpty() == true) {
                SpacerHeight(12.dp)
                Text(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    text = content,
                    color = Color(0xFF242424),
                    fontSize = 16.sp, fontWeight = FontWeight.Medium
                )
            }

            // A non-empty thumbnailsImg is preferred over img. The value is a comma-separated URL
            // list: "a.jpg,b.jpg" splits into two entries and goes to the grid, while "a.jpg"
            // gives one entry and a single tile.
            val imgData = result.thumbnailsImg?.takeIf { it.isNotEmpty() } ?: result.img
            val thumbnails = imgData?.split(",")

            // The empty case is checked separately because splitting "" gives one empty entry,
            // which would otherwise look like a single image.
            if (!imgData.isNullOrEmpty()) {
                SpacerHeight(12.dp)
                if (thumbnails?.size == 1) {
                    // Video detection reads the mime type derived from result.img, not imgData, so
                    // when a thumbnail is shown the full media URL decides. The work runs again
                    // only when that URL changes.
                    val isVideo = remember(result.img) {
                        LocalMedia.generateHttpAsLocalMedia(result.img)
                            ?.mimeType?.startsWith("video") ?: false
                    }
                    Box(
                        modifier = Modifier
                            .clickableNoRipper {
                                // imgData, which may be the thumbnail URL, and the video flag are
                                // handed to MomentsImageClick.
                                MomentsImageClick(isVideo, activity, result, imgData)
                            }
                            .padding(start = 15.dp, end = 15.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // In this branch imgData holds exactly one URL, so it is used directly as
                        // the image model and cropped to a 90x120 tile.
                        AsyncImage(
                            model = imgData,
                            contentDescription = null,
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .size(90.dp, 120.dp),
                            contentScale = ContentScale.Crop
                        )
                        // For videos, a half-transparent black layer of the same size and corner
                        // radius is drawn over the tile, with a play icon centred on it.
                        if (isVideo) {
                            Box(
                                modifier = Modifier
                                    .size(90.dp, 120.dp)
                                    .background(
                                        Color.Black.copy(0.5f),
                                        RoundedCornerShape(8.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(R.mipmap.icon_video_play),
                                    contentDescription = null,
                                    modifier = Modifier.size(32.dp)
                                )
                            }
                        }
                    }
                } else {
                    // Three columns with 8dp gaps in both directions; a post with five images
                    // fills one full row and two cells of a second.
                    VerticalGrid(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp, end = 15.dp),
                        columns = 3,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The tiles are produced by MomentsImageItemClick, which gets the split
                        // URL list (thumbnails when present) and the activity.
                        MomentsImageItemClick(thumbnails, activity)
                    }
                }
            }
            SpacerHeight(12.dp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null createTime2 shows as empty text; the weighted spacer after it pushes the
                // menu to the right edge.
                Text(
                    modifier = Modifier.padding(start = 15.dp),
                    text = result.createTime2.orEmpty(),
                    color = Color(0xFF999999), fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.weight(1f))
                //点赞，打赏等气泡菜单
                val isLike = remember(result, result.likeUserList?.size) {
                    // Keyed on the post and on its like count, so a change in the like list's size
                    // also recomputes the value. It is true when any liker's id equals the current
                    // user's id.
                    result.likeUserList?.any { it.id == user?.id } == true
                }
                // The lambdas are positional. They handle a like toggle using the current isLike,
                // opening the reward dialog, the more menu, and commenting through the shared
                // isComment state.
                MoreActionMenuPop(
                    Modifier.padding(end = 15.dp),
                    isLike,
                    { MomentsLikeClick(isLike, activity, result) },
                    { rewardDialogState.value = true },
                    { MomentsMenuClick(activity, result) },
                    { MomentsCommentClick(result, isComment) }
                )
            }

            // The summary block appears only if at least one of comments, likes or rewards is
            // non-empty.
            if (!result.commentList?.records.isNullOrEmpty()
                || !result.likeUserList.isNullOrEmpty()
                || !result.rewardUserList.isNullOrEmpty()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, top = 10.dp, end = 15.dp)
                ) {
                    if (result.likeUserList.orEmpty().isNotEmpty()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_white_unlike),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            SpacerWidth(8.dp)
                            val likeUserList = result.likeUserList
                            Text(
                                text = buildAnnotatedString {
                                    // Liker names are joined with "、", and the count is added in
                                    // grey: likers A and B give "A、B 2人赞了".
                                    append(likeUserList?.joinToString(separator = "、") { it.username.orEmpty() }
                                        .orEmpty())
                                    withStyle(SpanStyle(color = Color(0xFF999999))) {
                                        append(" ${likeUserList?.size ?: 0}人赞了")
                                    }
                                },
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // The 12dp gap is added only when a rewards or comments section follows,
                        // so the block does not end with empty space.
                        if (!result.commentList?.records.isNullOrEmpty() || !result.rewardUserList.isNullOrEmpty()) {
                            SpacerHeight(12.dp)
                        }
                    }

                    if (result.rewardUserList?.isNotEmpty() == true) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_blue_gift),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            SpacerWidth(8.dp)
                            // 每个打赏用户的打赏次数
                            val rewardCounts = result.rewardUserList?.groupingBy { it.fromUser?.id }?.eachCount()
                            // The first reward record of each sender supplies the name, so the
                            // list above shows "Name1x2、Name2x1", and the suffix counts distinct
                            // senders ("2人打赏"), not rewards.
                            val rewards = result.rewardUserList?.distinctBy { it.fromUser?.id }
                            val rewardNames = rewards?.joinToString(separator = "、") {
                                "${it.fromUser?.username.orEmpty()}x${rewardCounts?.get(it.fromUser?.id) ?: 0}"
                            }
                            Text(
                                text = buildAnnotatedString {
                                    append(rewardNames ?: "")
                                    withStyle(SpanStyle(color = Color(0xFF999999))) {
                                        append(" ${rewards?.size ?: 0}人打赏")
                                    }
                                },
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // The 16dp gap is added only when comments follow the rewards row.
                        if (!result.commentList?.records.isNullOrEmpty()) {
                            SpacerHeight(16.dp)
                        }
                    }

                    // Comments are drawn in record order, with 8dp between them and none before
                    // the first.
                    result.commentList?.records?.forEachIndexed { index, s ->
                        if (index != 0) {
                            SpacerHeight(8.dp)
                        }
                        // A null replyId marks a top-level comment, shown as "name：comment";
                        // otherwise it is shown as "name回复replyName：comment".
                        if (s.replyId == null) {
                            val msg = buildAnnotatedString {
                                withStyle(
                                    SpanStyle(
                                        color = Color(0xFF242424),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append("${s.commentUserInfo?.username}：")
                                }
                                withStyle(
                                    SpanStyle(
                                        color = Color(0xFF666666),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                ) {
                                    append(s.comment)
                                }
                            }
                            // Tapping a comment, in either form, sends the post, that comment and
                            // the shared isComment state to CommentReplyClick.
                            Text(text = msg, modifier = Modifier.clickableNoRipper {
                                CommentReplyClick(result, s, isComment)
                            }.fillMaxWidth())
                        } else {
                            val msg = buildAnnotatedString {
                                withStyle(
                                    SpanStyle(
                                        color = Color(0xFF242424),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append(s.commentUserInfo?.username.toString())
                                }
                                withStyle(
                                    SpanStyle(
                                        color = Color(0xFF666666),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                ) {
                                    append("回复")
                                }
                                withStyle(
                                    SpanStyle(
                                        color = Color(0xFF242424),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append("${s.replyUserName}：")
                                }
                                withStyle(
                                    SpanStyle(
                                        color = Color(0xFF666666),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                ) {
                                    append(s.comment)
                                }
                            }
                            Text(text = msg, modifier = Modifier.clickableNoRipper {
                                CommentReplyClick(result, s, isComment)
                            }.fillMaxWidth())
                        }
                    }
                }
            }
            // Each row ends with 16dp of space on both sides of a 1dp divider inset 15dp, matching
            // the content padding above.
            SpacerHeight(16.dp)
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 15.dp),
                thickness = 1.dp, color = Color(0xFFF2F3F4)
            )
            SpacerHeight(16.dp)
        }



}
