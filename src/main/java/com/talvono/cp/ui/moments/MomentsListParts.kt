/*
 * Connects the moments feed screen to the builders that make its header, rows and click actions;
 * each function passes its arguments on unchanged. Most click helpers build an action object and
 * invoke it at once with (), so calling one performs the action instead of returning a callback.
 * Nothing here keeps state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.widget.VerticalGridScope

// The friends' moments feed (MomentsListActivity) joined to its row and header pieces.

@Composable
internal fun LazyItemScope.MomentsListHeader(
    activity: MomentsListActivity,
    userInfoHeight: MutableIntState,
    bgImage: State<String>,
    user: UserInfoResult?,
) = UserInfoItemContent(activity, userInfoHeight, bgImage, user)

/**
 * Takes only the activity and passes it to EmptyPostContent.
 */
@Composable
internal fun LazyItemScope.MomentsEmptyPlaceholder(activity: MomentsListActivity) = EmptyPostContent(activity)

/**
 * Returns a lambda rather than composing, so each row is built only when the list calls it with an
 * index. Every row shares the captured paging items, updated map, local data and comment state.
 */
internal fun LazyItemScope.MomentsListItems(
    dataServerFlow: LazyPagingItems<MyMomentResult>,
    updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    localData: State<List<MyMomentResult>>,
    activity: MomentsListActivity,
    user: UserInfoResult?,
    isComment: MutableState<Map<String, String>?>,
): @Composable (Int) -> Unit = { index ->
    MomentsListItem(index, dataServerFlow, updatedPosts, localData, activity, user, isComment)
}

/**
 * The trailing () runs the built action immediately. The same holds for every click helper below.
 */
internal fun MomentsActionClick(activity: MomentsListActivity, data: MyMomentResult) = MomentDetailClick(activity, data)()

internal fun UserAvatarClick(activity: MomentsListActivity, data: MyMomentResult) = UserDetailsClick(activity, data)()

internal fun MomentsHotClick(data: MyMomentResult) = HotTimeToast(data)()

internal fun MomentsImageClick(isVideo: Boolean, activity: MomentsListActivity, data: MyMomentResult, image: String) =
    OpenMediaPreview(isVideo, activity, data, image)()

/**
 * The built grid content is called with this VerticalGridScope as its argument.
 */
internal fun VerticalGridScope.MomentsImageItemClick(imageList: List<String>?, activity: MomentsListActivity) =
    ImageGridContent(imageList, activity)(this)

internal fun MomentsLikeClick(isLike: Boolean, activity: MomentsListActivity, data: MyMomentResult) = LikeToggle(isLike, activity, data)()

internal fun MomentsMenuClick(activity: MomentsListActivity, data: MyMomentResult) = SetGoViralCircle(activity, data)()

/**
 * isComment is passed through, so the opened comment target is held in the caller's shared state.
 */
internal fun MomentsCommentClick(data: MyMomentResult, isComment: MutableState<Map<String, String>?>) = CommentOpen(data, isComment)()

internal fun CommentReplyClick(data: MyMomentResult, bean: CommentAddResult, isComment: MutableState<Map<String, String>?>) =
    ReplyComment(data, bean, isComment)()

internal fun MomentsListActivity.goMessageUnread() = LaunchMomentsMsgHandler(this)()

internal fun MomentsListActivity.goPublish() = LaunchPublishMomentHandler(this)()

/**
 * goSetBg and goSetAvatar differ only in the int passed to openAlbums: 0 here, 1 below.
 */
internal fun MomentsListActivity.goSetBg() = viewModel.openAlbums(this, 0)

internal fun MomentsListActivity.goSetAvatar() = viewModel.openAlbums(this, 1)
