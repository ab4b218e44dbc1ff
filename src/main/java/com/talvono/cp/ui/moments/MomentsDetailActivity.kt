/*
 * Shows one moment in full and lets the viewer like, reward, promote, comment on or reply to it,
 * and lets its owner change who can see it or delete it. The post id arrives as the "id" intent
 * extra and is fetched through the view model before the Compose content is set. After that, the
 * view model's detail LiveData drives every part of the screen. User actions call view model
 * methods, and each result LiveData is watched by a LaunchedEffect that resets local UI state and
 * then either fetches the detail again or finishes with a result. The reply target, the comment
 * draft and the dialog flags are local Compose state shared between the list, the menu and the
 * input bar, so changing one of them also moves the keyboard and the placeholder text.
 */
package com.talvono.cp.ui.moments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.widget.VerticalGrid
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.luck.picture.lib.entity.LocalMedia

/**
 * Hosts the whole screen as Compose content. It needs the "id" extra to be present, and every
 * later read of the post goes through viewModel.data.
 */
class MomentsDetailActivity : AppCompatActivity() {

    /**
     * Scoped to this activity, so loaded data and pending results survive configuration changes.
     * All LiveData observed below comes from this one instance.
     */
    internal val viewModel by viewModels<MomentsDetailViewModel>()

    companion object {
        // Uses plain startActivity, so Android does not deliver the RESULT_OK set after a deletion
        // to this caller. A caller that needs the deleted id must start the activity for a result
        // itself, using the same "id" extra.
        @JvmStatic
        fun launch(context: Context, id: String) {
            val intent = Intent(context, MomentsDetailActivity::class.java)
            // The key "id" must match the key read in onCreate and the key used in the deletion
            // result intent.
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the extra is absent, onCreate returns after super.onCreate, so no request is made
        // and no content is set.
        val id = intent.getStringExtra("id") ?: return
        // The request starts before composition, so data.value is null on the first frames. That
        // is why every read below uses safe calls and defaults.
        viewModel.getDetail(id)

        // Lets content draw behind the system bars. The statusBarsPadding, imePadding and
        // navigationBarsPadding modifiers below put the insets back where they are needed.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The current user is read once here. The captured value decides ownership, meaning
        // whether the owner icons show and whether the promotion badge is clickable, and it also
        // decides whether the post counts as liked.
        val user = getUserInfo()

        setContent {
            // The controller can be null, so every show and hide call is a safe call.
            val controller = LocalSoftwareKeyboardController.current
            // This stays null until the first emission. Each new detail value recomposes
            // everything that reads data.value.
            val data = viewModel.data.observeAsState()

            // Drives the delete confirmation. Both dismiss and confirm clear the flag first.
            // Confirm then deletes only if a loaded post id exists, so tapping before the data
            // arrives deletes nothing.
            var isDelete by remember { mutableStateOf(false) }
            if (isDelete) {
                CommonCenterDialog(content = "删除该动态？", rightText = "删除", onDismissRequest = { isDelete = false }) {
                    isDelete = false
                    data.value?.id?.let { momentId ->
                        viewModel.delete(momentId)
                    }
                }
            }

            val resultDel = viewModel.deleteResult.observeAsState()
            // The effect is keyed on the result value, so it runs once per distinct value. On
            // first composition the value is null and the let block does nothing.
            LaunchedEffect(key1 = resultDel.value) {
                resultDel.value?.let {
                    // 返回被删除动态的ID，由上一页处理列表
                    val resultIntent = Intent()
                    resultIntent.putExtra("id", it)
                    // The result has to be set before finish() so that it is attached to the
                    // finishing activity.
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }

            // 当前回复对象，非空时弹出键盘，"replyName" 用于输入框提示
            var replyInfo by remember { mutableStateOf<Map<String, String>?>(null) }
            // Attached to the comment field through Modifier.focusRequester. Because
            // LaunchedEffect runs after composition, the requester is already attached when
            // requestFocus is called.
            val focusRequester = remember { FocusRequester() }
            // Keys are compared with equals, and mapOf gives structural equality. Tapping the same
            // comment twice while it is still the reply target builds an equal map, so the effect
            // does not run again. Setting the target to null hides the keyboard.
            LaunchedEffect(key1 = replyInfo) {
                replyInfo?.run {
                    focusRequester.requestFocus()
                    controller?.show()
                } ?: run {
                    controller?.hide()
                }
            }

            // rememberSaveable keeps the draft across rotation, but replyInfo uses plain remember.
            // After a configuration change the text is kept, yet the reply target resets, so
            // sending posts a top-level comment.
            var commentContent by rememberSaveable { mutableStateOf("") }
            val resultComment = viewModel.commentResult.observeAsState()
            // After a comment is posted, the draft and the reply target are cleared. Clearing the
            // target also hides the keyboard through the replyInfo effect. The detail is then
            // fetched again so the new comment appears.
            LaunchedEffect(key1 = resultComment.value) {
                resultComment.value?.let {
                    commentContent = ""
                    replyInfo = null
                    data.value?.id?.let { momentId ->
                        viewModel.getDetail(momentId)
                    }
                }
            }

            val resultDelCom = viewModel.deleteCommentResult.observeAsState()
            // Whenever deleteCommentResult changes to a non-null value, the detail is fetched
            // again using the loaded post id.
            LaunchedEffect(key1 = resultDelCom.value) {
                resultDelCom.value?.let {
                    data.value?.id?.let { momentId ->
                        viewModel.getDetail(momentId)
                    }
                }
            }

            // derivedStateOf reads data.value, which is a State, so it recomputes whenever a new
            // detail arrives. For example, like users with ids [a, b] and a current user b give
            // true, and a null list gives false. The State itself is passed to ToggleLikeAction.
            val isLikeState = remember {
                derivedStateOf {
                    data.value?.likeUserList?.any { likeUser ->
                        likeUser.id == user?.id
                    } ?: false
                }
            }
            val isLike by isLikeState

            // Each of these three flags shows its dialog while true. Each dialog clears its own
            // flag on close and on confirm.
            var isGoViral by remember { mutableStateOf(false) }
            var isSeeType by remember { mutableStateOf(false) }
            var isReward by remember { mutableStateOf(false) }

            if (isGoViral) {
                // Uses the intent id rather than data.value.id, so it works before the detail
                // loads. On confirm it fetches the detail again.
                GoViralDialog(id, close = { isGoViral = false }) {
                    isGoViral = false
                    viewModel.getDetail(id)
                }
            }
            if (isSeeType) {
                // The dialog starts from the post's seeType, or 0 while unloaded. The chosen index
                // and user list are sent with the intent id.
                SelectMomentsStateDialog(data.value?.seeType ?: 0, close = { isSeeType = false }) { event ->
                    isSeeType = false
                    viewModel.updateStatus(id, event.selectedIndex, event.users)
                }
            }

            if (isReward) {
                // Receives "" as the id while the post is unloaded. On confirm, the dialog's
                // callback value is passed to refreshResult.
                RewardDialog(data.value?.id ?: "", close = { isReward = false }) {
                    isReward = false
                    viewModel.refreshResult(it)
                }
            }

            // Runs on every recomposition. It keeps the status bar transparent with dark icons
            // over the white, edge-to-edge background.
            rememberSystemUiController().setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .pointerInput(Unit) {
                        // 点击空白处收起键盘并取消回复
                        detectTapGestures {
                            controller?.hide()
                            replyInfo = null
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The trailing actions appear only when the loaded post's userId equals the
                // current user's id. They are the visibility selector and the delete confirmation.
                TitleBar(title = "动态详情", leftClick = { finish() }) {
                    if (data.value?.userId == user?.id) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(painter = painterResource(id = R.mipmap.icon_moments_status),
                                modifier = Modifier
                                    .clickableNoRipper { isSeeType = true },
                                contentDescription = null)
                            SpacerWidth(width = 8.dp)
                            Image(painter = painterResource(id = R.mipmap.icon_delete_moment),
                                modifier = Modifier
                                    .clickableNoRipper { isDelete = true },
                                contentDescription = null)
                        }
                    }
                }
                // weight(1f) gives the scrolling area all the height the title bar and input bar
                // leave over, which keeps the input bar pinned at the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(Color.White)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    SpacerHeight(height = 12.dp)
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically){

                        // The click handler comes from OpenUserDetailsAction, which is given the
                        // data State and this activity.
                        UserAvatarFrameWidget(
                            modifier = Modifier.clickableNoRipper(onClick = OpenUserDetailsAction(data, this@MomentsDetailActivity)),
                            size = 44.dp,
                            frameId = data.value?.userInfo?.convHeadFrameId,
                            avatar = data.value?.userInfo?.head
                        )
                        SpacerWidth(width = 8.dp)
                        Column(modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start){

                            Row(modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top) {
                                // Builds the name from the author's id and username, with ""
                                // standing in for missing fields.
                                val displayName = getDisPlayName(
                                    data.value?.userInfo?.id ?: "",
                                    data.value?.userInfo?.username ?: "",
                                    false)
                                VipTextWidget(modifier = Modifier.weight(1f),
                                    text = displayName,
                                    vip = data.value?.userInfo?.vip ?: 0,
                                    fontSize = 14.sp,
                                    color = Color(0xFF242424),
                                    fontWeight = FontWeight.Bold
                                )
                                // The badge shows only for promoted posts, and it is clickable
                                // only when the viewer owns the post.
                                if (data.value?.promotion?.isPromotion == true) {
                                    Image(painter = painterResource(id = R.mipmap.icon_new_hot),
                                        modifier = Modifier
                                            .clickableNoRipper(enabled = data.value?.userId == user?.id, onClick = ShowPromotionEndTimeAction(data))
                                            .size(width = 43.dp, height = 19.dp),
                                        contentDescription = null)
                                }
                            }
                        }
                    }

                    // The text block and its spacer are skipped when content is null or empty, so
                    // the layout closes up.
                    if (data.value?.content?.isNotEmpty() == true) {
                        SpacerHeight(height = 12.dp)
                        Text(
                            text = data.value?.content ?: "",
                            modifier = Modifier.padding(horizontal = 15.dp),
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    // 优先使用缩略图，没有时使用原图
                    val img = data.value?.thumbnailsImg?.ifEmpty { null } ?: data.value?.img
                    // Both the thumbnail and original fields hold comma-separated URLs. With
                    // thumbnailsImg "" and img "x.mp4", img becomes "x.mp4" and images is
                    // ["x.mp4"]. "a,b" yields two entries and uses the grid.
                    val images = img?.split(",")
                    if (!img.isNullOrEmpty()) {
                        SpacerHeight(height = 12.dp)
                        // A single item is shown as one fixed 90×120 dp cropped tile instead of a
                        // grid.
                        if (images?.size == 1) {
                            // The mime type is taken from the original img field even when the
                            // thumbnail is displayed. Because the value is remembered with that
                            // field as the key, the lookup runs again only when the field changes.
                            val isVideo = remember(data.value?.img) {
                                LocalMedia.generateHttpAsLocalMedia(data.value?.img).mimeType.startsWith("video")
                            }
                            Box(
                                modifier = Modifier
                                    .clickableNoRipper(onClick = OpenMediaAction(isVideo, this@MomentsDetailActivity, img, data))
                                    .padding(start = 15.dp, end = 15.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                AsyncImage(
                                    model = img,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .size(width = 90.dp, height = 120.dp),
                                    contentScale = ContentScale.Crop
                                )
                                // For videos, a half-transparent black layer of the same size and
                                // corner radius carries a centered play icon.
                                if (isVideo) {
                                    Box(
                                        modifier = Modifier
                                            .size(width = 90.dp, height = 120.dp)
                                            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(8.dp)),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Image(painter = painterResource(id = R.mipmap.icon_video_play),
                                            contentDescription = null,
                                            modifier = Modifier.size(32.dp))
                                    }
                                }
                            }
                        } else {
                            // Three columns with 8 dp spacing in both directions. The cells come
                            // from ImageGridContent, given the split URL list and this activity.
                            VerticalGrid(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(start = 15.dp, end = 15.dp),
                                3,
                                Arrangement.spacedBy(8.dp),
                                Arrangement.spacedBy(8.dp),
                                ImageGridContent(images, this@MomentsDetailActivity)
                            )
                        }
                    }

                    SpacerHeight(height = 12.dp)
                    Row(modifier = Modifier.padding(horizontal = 15.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // createTime2 is shown exactly as received.
                        Text(
                            text = data.value?.createTime2 ?: "",
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The comment action sets only replyName, with no replyId. The placeholder
                        // then shows the post author's name, and send passes a null replyId, which
                        // makes a top-level comment.
                        MoreActionMenuPop(
                            isLike = isLike,
                            onLike = ToggleLikeAction(this@MomentsDetailActivity, isLikeState),
                            onReward = { isReward = true },
                            onGoViral = { isGoViral = true },
                            onComment = {
                                replyInfo = mapOf("replyName" to (data.value?.userInfo?.username ?: ""))
                            }
                        )
                    }

                    // The interaction box is composed only when at least one of comments, likes or
                    // rewards is non-empty.
                    if (data.value?.commentList?.records?.isNotEmpty() == true
                        || data.value?.likeUserList?.isNotEmpty() == true
                        || data.value?.rewardUserList?.isNotEmpty() == true) {
                        Column(modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp, top = 10.dp, end = 15.dp)) {

                            if (data.value?.likeUserList?.isNotEmpty() == true) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Image(painter = painterResource(id = R.mipmap.icon_white_unlike),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp))
                                    SpacerWidth(width = 8.dp)
                                    // Names are joined with "、" and followed by a grey count.
                                    // Three likers A, B and C render as "A、B、C 3人赞了".
                                    val likeText = buildAnnotatedString {
                                        append(data.value?.likeUserList?.joinToString("、") { likeUser ->
                                            getDisPlayName(likeUser.id ?: "", likeUser.username ?: "")
                                        } ?: "")
                                        withStyle(SpanStyle(color = Color(0xFF999999))) {
                                            append(" ${data.value?.likeUserList?.size ?: 0}人赞了")
                                        }
                                    }
                                    Text(
                                        text = likeText,
                                        color = Color(0xFF242424),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                                // The gap after the likes row is added only when another section
                                // follows: 12 dp before comments, otherwise 12 dp before rewards.
                                if (data.value?.commentList?.records?.isNotEmpty() == true) {
                                    SpacerHeight(height = 12.dp)
                                } else if (data.value?.rewardUserList?.isNotEmpty() == true) {
                                    SpacerHeight(height = 12.dp)
                                }
                            }

                            if (data.value?.rewardUserList?.isNotEmpty() == true) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Image(painter = painterResource(id = R.mipmap.icon_blue_gift),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp))
                                    SpacerWidth(width = 8.dp)
                                    // 每个打赏人的打赏次数
                                    val rewardCount = data.value?.rewardUserList
                                        ?.groupingBy { it.fromUser?.id }
                                        ?.eachCount()
                                    // distinctBy keeps each sender's first entry in list order,
                                    // and the grouped counts supply repeats. Rewards from [u1, u2,
                                    // u1] give counts {u1: 2, u2: 1} and render "u1×2、u2 2人打赏".
                                    // Entries whose sender id is null share one null key.
                                    val rewardUsers = data.value?.rewardUserList?.distinctBy { it.fromUser?.id }
                                    val result = rewardUsers?.joinToString("、") { reward ->
                                        val name = getDisPlayName(reward.fromUser?.id ?: "",
                                            reward.fromUser?.username ?: "")
                                        val count = rewardCount?.get(reward.fromUser?.id) ?: 0
                                        if (count > 1) "$name×$count" else name
                                    }
                                    val rewardText = buildAnnotatedString {
                                        append(result ?: "")
                                        withStyle(SpanStyle(color = Color(0xFF999999))) {
                                            append(" ${rewardUsers?.size ?: 0}人打赏")
                                        }
                                    }
                                    Text(
                                        text = rewardText,
                                        color = Color(0xFF242424),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                                // Rewards are followed by a 16 dp gap only when comments come
                                // next.
                                if (data.value?.commentList?.records?.isNotEmpty() == true) {
                                    SpacerHeight(height = 16.dp)
                                }
                            }

                            // Comments render in the order the server returns them, with 8 dp
                            // between them but none before the first.
                            data.value?.commentList?.records?.forEachIndexed { index, comment ->
                                if (index != 0) {
                                    SpacerHeight(height = 8.dp)
                                }
                                // A null replyId means a top-level comment, shown as "name：text".
                                // Otherwise the comment is shown as "name回复target：text". Both
                                // forms make the tapped comment the reply target, using its id and
                                // its author's name.
                                if (comment.replyId == null) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(SpanStyle(color = Color(0xFF242424), fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold)) {
                                                append("${comment.commentUserInfo?.username}：")
                                            }
                                            withStyle(SpanStyle(color = Color(0xFF666666), fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium)) {
                                                append(comment.comment)
                                            }
                                        },
                                        modifier = Modifier
                                            .clickableNoRipper {
                                                replyInfo = mapOf(
                                                    "replyId" to (comment.id ?: ""),
                                                    "replyName" to (comment.commentUserInfo?.username ?: "")
                                                )
                                            }
                                            .fillMaxWidth()
                                    )
                                } else {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(SpanStyle(color = Color(0xFF242424), fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold)) {
                                                append(comment.commentUserInfo?.username.toString())
                                            }
                                            withStyle(SpanStyle(color = Color(0xFF666666), fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium)) {
                                                append("回复")
                                            }
                                            withStyle(SpanStyle(color = Color(0xFF242424), fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold)) {
                                                append("${comment.replyUserName}：")
                                            }
                                            withStyle(SpanStyle(color = Color(0xFF666666), fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium)) {
                                                append(comment.comment)
                                            }
                                        },
                                        modifier = Modifier
                                            .clickableNoRipper {
                                                replyInfo = mapOf(
                                                    "replyId" to (comment.id ?: ""),
                                                    "replyName" to (comment.commentUserInfo?.username ?: "")
                                                )
                                            }
                                            .fillMaxWidth()
                                    )
                                }
                            }
                        }
                    }
                }

                // Read on every recomposition, so the placeholder follows replyInfo. When the
                // value is null, the placeholder is empty.
                val replyName = replyInfo?.get("replyName")
                // Modifiers apply from outside in, so the insets sit outside the fixed 56 dp
                // content height. When the keyboard is open, imePadding lifts the bar above it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF8F8F8))
                        .padding(horizontal = 8.dp)
                        .imePadding()
                        .navigationBarsPadding()
                        .height(56.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field is bound to commentContent and linked to focusRequester, which is
                    // how setting replyInfo focuses it.
                    MyTextFiled(
                        commentContent,
                        { commentContent = it },
                        Modifier
                            .focusRequester(focusRequester)
                            .weight(1f)
                            .height(40.dp)
                            .background(Color.White, RoundedCornerShape(4.dp)),
                        textStyle = TextStyle(
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        placeholder = {
                            replyName?.let {
                                Text(text = "回复$it", color = Color(0xFF999999), fontSize = 16.sp)
                            }
                        }
                    )
                    SpacerWidth(width = 8.dp)
                    Box(
                        modifier = Modifier
                            .clickableNoRipper {
                                // A whitespace-only draft such as "  " is ignored, and the
                                // keyboard stays open.
                                if (commentContent.isBlank()) return@clickableNoRipper
                                controller?.hide()
                                // Sends the loaded post id, or "" while unloaded, along with the
                                // raw draft and the current replyId. The draft is cleared only
                                // when commentResult changes, not here.
                                viewModel.comment(data.value?.id ?: "", commentContent, replyInfo?.get("replyId"))
                            }
                            .size(width = 54.dp, height = 29.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFF242424), RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "发送",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }
            }
        }
    }
}
