/*
 * Shows a paged list of notifications about the user's moments, each row with an avatar, a name, a
 * time line and a right-hand thumbnail of the related moment. The activity reads a paging flow
 * from its view model and renders each page item in a Compose LazyColumn. Each row switches on the
 * item's type and comment to choose one of three label, detail and badge combinations, always in
 * the same priority order. Tapping a row opens the detail screen for that item's circle id, and
 * the companion launcher is the entry point.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.formatZeroMoney
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MomentsMsgActivity : AppCompatActivity() {

    /**
     * Obtained through the activity-scoped viewModels delegate, so the same instance and its
     * paging flow outlive recreation of the activity on configuration changes.
     */
    private val viewModel: MomentsMsgViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets content draw behind the system bars. The status and
        // navigation bar paddings on the root Column below are what keep the title and list out
        // from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // The transparent status bar with dark icons sits over the white root background. This
            // call runs again on every recomposition of this content block.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
            // Collected inside composition so the list recomposes as pages load. Any item can be
            // null while its page is still a placeholder, which is why every access to bean below
            // uses a safe call.
            val items = viewModel.dataServerFlow.collectAsLazyPagingItems()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The left action closes the activity. The trailing lambda is empty, so the title
                // bar gets no extra content.
                TitleBar(title = "消息", leftClick = {
                    finish()
                }) {}
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    // Only the count is passed. Reading items[index] inside the row both fetches
                    // the item and tells the paging library which position is being shown, which
                    // lets it load further pages.
                    items(
                        count = items.itemCount,
                    ) { index ->
                        val bean = items[index]
                        // Modifier order matters here. The horizontal padding comes before
                        // drawWithContent, so the divider is drawn inside the 15dp side margins.
                        // The vertical padding comes after, so the divider runs along the bottom
                        // of the 12dp padded area rather than the bare content.
                        Row(
                            modifier = Modifier
                                .clickableNoRipper { MomentsDetailActivity.launch(this@MomentsMsgActivity, bean?.attr?.circleId ?: "") }
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp)
                                .drawWithContent {
                                    // Content is drawn first so the divider is painted on top of
                                    // the row.
                                    drawContent()
                                    // divider along the bottom edge, starting right of the avatar
                                    val mHeight = 1.dp.toPx()
                                    // 62dp is the 52dp avatar plus the 10dp spacer, so the line
                                    // starts exactly under the text column's left edge.
                                    val mPaddingLeft = 62.dp.toPx()
                                    // Zero right inset runs the line to the right edge of the
                                    // padded area. The 1dp stroke is centred on y = height, so
                                    // half of it falls just outside the row bounds.
                                    val mPaddingRight = 0.dp.toPx()
                                    drawLine(
                                        color = Color(0xFFF2F2F2),
                                        start = Offset(
                                            x = mPaddingLeft,
                                            y = this.size.height
                                        ),
                                        end = Offset(
                                            x = this.size.width - mPaddingRight,
                                            y = this.size.height
                                        ),
                                        strokeWidth = mHeight
                                    )
                                }
                                .padding(vertical = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // A null head URL still occupies the 52dp circle, so text alignment
                            // does not shift between rows.
                            AsyncImage(
                                model = bean?.userInfo?.head,
                                modifier = Modifier
                                    .clip(shape = CircleShape)
                                    .size(52.dp),
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                            )
                            SpacerWidth(10.dp)
                            // Weight 1f gives this column all the width left between the avatar
                            // and the fixed 52dp box on the right.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Missing id or username is passed as an empty string rather than
                                // null.
                                val username = getDisPlayName(bean?.userInfo?.id ?: "", bean?.userInfo?.username ?: "")
                                Text(
                                    text = username,
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // The time comes first, followed by a tab and a phrase chosen in
                                // priority order: type 1, then type 11, then a non-empty comment.
                                // For example, a type 1 item that also carries a comment gets the
                                // type 1 phrase, and any other type without a comment shows only
                                // the time.
                                val detailText = buildAnnotatedString {
                                    append(bean?.createTime ?: "")
                                    if (bean?.type == 1) {
                                        append("\t赞了你的动态")
                                    } else if (bean?.type == 11) {
                                        append("\t打赏了你")
                                    } else if (bean?.attr?.comment?.isNotEmpty() == true) {
                                        append("\t评论了你")
                                    }
                                }
                                Text(
                                    text = detailText,
                                    color = Color(0xFF999999),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium
                                )
                                // This chain repeats the same priority as the detail text, so a
                                // row's phrase, detail content and badge always agree.
                                if (bean?.type == 1) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.icon_blue_like),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp)
                                    )
                                } else if (bean?.type == 11) {
                                    // A null rewardMoney renders as "0元". Otherwise the text is
                                    // the formatZeroMoney result followed by the unit.
                                    Text(
                                        text = "${bean.attr?.rewardMoney?.formatZeroMoney() ?: 0}元",
                                        color = Color(0xFFFF545A),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                } else if (bean?.attr?.comment?.isNotEmpty() == true) {
                                    // The preceding isNotEmpty() == true check lets Kotlin
                                    // smart-cast bean, attr and comment to non-null. The replyUser
                                    // null check likewise lets username be read directly.
                                    if (bean.attr.replyUser != null) {
                                        // The three spans are appended with no separator between
                                        // them, and each span repeats the style already set on the
                                        // Text.
                                        val evaluationText = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    color = Color(0xFF242424),
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            ) {
                                                append("回复了")
                                            }
                                            withStyle(
                                                style = SpanStyle(
                                                    color = Color(0xFF242424),
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            ) {
                                                append(bean.attr.replyUser.username)
                                            }
                                            withStyle(
                                                style = SpanStyle(
                                                    color = Color(0xFF242424),
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            ) {
                                                append(bean.attr.comment)
                                            }
                                        }
                                        // Text is capped at three lines with an ellipsis, so long
                                        // comments do not push the row taller than that.
                                        Text(
                                            text = evaluationText,
                                            color = Color(0xFF242424),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 3
                                        )
                                    } else {
                                        Text(
                                            text = bean.attr.comment,
                                            color = Color(0xFF242424),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 3
                                        )
                                    }
                                }
                            }
                            // The box is a fixed 52 by 64 dp thumbnail area. Every branch inside
                            // draws into the same space, so rows keep a constant right edge.
                            Box(
                                modifier = Modifier.size(width = 52.dp, height = 64.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // A null or empty image URL switches the thumbnail to the moment's
                                // text content, clipped to three lines. A null content becomes an
                                // empty string.
                                if (bean?.attr?.circleImg.isNullOrEmpty()) {
                                    Text(
                                        text = bean?.attr?.circleContent ?: "",
                                        color = Color.Black,
                                        fontSize = 14.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 3
                                    )
                                } else {
                                    // The image fills the whole box and is cropped to it, with 4dp
                                    // rounded corners.
                                    AsyncImage(
                                        model = bean?.attr?.circleImg,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clip(shape = RoundedCornerShape(4.dp)),
                                        contentDescription = null,
                                        contentScale = ContentScale.Crop,
                                    )
                                    // For circleType 3, a 20dp icon_video_play overlay is centred
                                    // over the image. It is drawn after the image, so it sits on
                                    // top.
                                    if (bean?.attr?.circleType == 3) {
                                        Image(
                                            painter = painterResource(id = R.mipmap.icon_video_play),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .clip(shape = RoundedCornerShape(4.dp))
                                                .size(20.dp)
                                                .align(Alignment.Center)
                                        )
                                    }
                                }
                                // The badge is chosen by the same priority order as the detail
                                // text. It is drawn last, so it overlays the thumbnail at the
                                // bottom-end corner. The 4dp x offset moves it past the box's
                                // right edge, since Box does not clip its children by default.
                                if (bean?.type == 1) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.icon_moments_like),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(18.dp)
                                            .align(Alignment.BottomEnd)
                                            .offset(x = 4.dp)
                                    )
                                } else if (bean?.type == 11) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.icon_moments_gift),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(18.dp)
                                            .align(Alignment.BottomEnd)
                                            .offset(x = 4.dp)
                                    )
                                } else if (bean?.attr?.comment?.isNotEmpty() == true) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.icon_moments_comment),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(18.dp)
                                            .align(Alignment.BottomEnd)
                                            .offset(x = 4.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The launcher passes no extras. The screen gets all of its data from its view model's paging
     * flow.
     */
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, MomentsMsgActivity::class.java)
            context.startActivity(intent)
        }
    }
}
