/*
 * Renders a red packet's detail page as one Compose tree: a top background image, a back bar, the
 * avatar and title, the remark, a status or amount section, and for some cases a claim list. Every
 * input is a State that is read during composition, so changing any of them recomposes the page.
 * The activity supplies the finish, wallet and group-send actions and draws the list through
 * BottomListWidget. The check isSend && (isExclusive || !isGroup) recurs throughout and selects
 * the view for a packet the current user sent to a single recipient.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.util.DensityUtils
import com.talvono.cp.util.bubble.RedPacketConfig
import com.talvono.cp.widget.LeftTitle
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Callers must pass the same activity instance used for actions and sizing, because the status-bar
 * height and selfUserId are both read from it.
 */
@Composable
internal fun subReceivePage1(
    redPacketConfig1: State<RedPacketConfig?>,
    bgType: State<Int>,
    redPacketConfig2: State<RedPacketConfig?>,
    density: Density,
    activity: RedPacketDetailActivity2,
    isGroup: Boolean,
    isSend: State<Boolean>,
    isExclusive: State<Boolean>,
    toHead: State<String>,
    head: State<String>,
    toUserAvatarFrameId: State<String>,
    userAvatarFrameId: State<String>,
    toUserName: State<String>,
    username: State<String>,
    remark: State<String>,
    bottomList: State<List<RedRacketDetailItemBean>?>,
    money: State<String>,
    isOverdue: State<Boolean>,
    moneyStatus: State<String>,
    isReceive: State<Boolean>,
    champion: State<RedRacketDetailItemBean?>,
) {
    // This call sits directly in the composable body, so it runs on every recomposition. It makes
    // the status bar transparent with dark icons so the top image shows behind it.
    val systemUiController = rememberSystemUiController()
    systemUiController.setStatusBarColor(
        color = Color.Transparent,
        darkIcons = true
    )

    // The Box stacks the background image under the content Column that follows.
    // navigationBarsPadding keeps both above the navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {

        // No image is drawn while redPacketConfig1 is null. When bgType is 1, config1's top image
        // is used. Any other bgType reads redPacketConfig2 with !!, so config2 must already be set
        // in that case or composition throws.
        redPacketConfig1.value?.let {
            if (bgType.value == 1) {
                Image(
                    painter = painterResource(id = it.bgRedPacketTopId),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(255.dp)
                )
            } else {
                Image(
                    painter =  painterResource(id = redPacketConfig2.value!!.bgRedPacketTopId),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(255.dp)
                )
            }
        }
        // statusBarsPadding pushes the title bar below the status bar while the image behind still
        // reaches the top edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The bar has an empty title, and its back action finishes the activity.
            LeftTitle(
                modifier = Modifier.align(Alignment.Start),
                title = "",
                finish = RedPacketDetailActivity2.FinishActivityAction(activity),
            )


            // 221dp header height minus the status bar already covered by statusBarsPadding
            SpacerHeight(height = with(density) { (221.dp.roundToPx() - DensityUtils.getStatusBarHeight(activity)).toDp() })

            // The preceding spacer makes this column start 221dp from the screen top. For example,
            // at density 3 with a 72px status bar it is 663 - 72 = 591px (197dp), and the
            // status-bar padding adds the 72px back. This column scrolls vertically and takes the
            // remaining height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(
                        rememberScrollState()
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                SpacerHeight(height = 20.dp)
                Column(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // For a packet the user sent to one person (exclusive, or in a non-group
                    // chat), the recipient's avatar and frame are shown. In every other case, head
                    // and userAvatarFrameId are used.
                    val avatar: String =
                        if (isSend.value && (isExclusive.value || !isGroup)) {
                            toHead.value
                        } else {
                            head.value
                        }

                    val avatarFrameId: String =
                        if (isSend.value && (isExclusive.value || !isGroup)) {
                            toUserAvatarFrameId.value
                        } else {
                            userAvatarFrameId.value
                        }

                    UserAvatarFrameWidget(
                        size = 80.dp,
                        frameId = avatarFrameId,
                        avatar = avatar,
                    )

                    SpacerHeight(height = 12.dp)
                    val title: String
                    if (isSend.value && (isExclusive.value || !isGroup)) {
                        // Names longer than 7 characters are cut to their first 6 plus "...". For
                        // example, "ABCDEFGH" becomes "ABCDEF...", while a 7-character name is
                        // shown whole.
                        val name =
                            if (toUserName.value.length > 7) toUserName.value.substring(
                                0,
                                6
                            ) + "..." else toUserName.value
                        title = "我发送给" + name + "的红包"
                    } else {
                        val name =
                            if (username.value.length > 7) username.value.substring(
                                0,
                                6
                            ) + "..." else username.value
                        title = name + "的红包"
                    }

                    Text(text = title, color = Color(0xFF17171C), fontSize = 16.sp)
                }
                SpacerHeight(height = 4.dp)
                // An empty remark falls back to RedPacketConstants.DEFAULT_HINT, so this line is
                // never blank.
                val remarkText: String =
                    if (remark.value.isEmpty()) RedPacketConstants.DEFAULT_HINT else remark.value.toString()

                Text(text = remarkText, color = Color(0xFFAEAEAE), fontSize = 16.sp)

                // This is the sender's single-recipient view. A group packet that is not exclusive
                // skips it and takes the amount view below, even when the user sent it.
                if (isSend.value && (isExclusive.value || !isGroup)) {

                    val list = bottomList.value
                    // A null list and an empty list are treated the same. In both cases a status
                    // line replaces the claim list.
                    if (list.isNullOrEmpty()) {
                        SpacerHeight(height = 20.dp)

                        // For example, money "8.88" not yet overdue gives "红包金额8.88元，等待对方领取". Once
                        // overdue, the ending becomes "已退回".
                        val hint: String =
                            "红包金额" + money.value + "元，" + (if (isOverdue.value) "已退回" else "等待对方领取")

                        Text(text = hint, color = Color(0xFF666666), fontSize = 14.sp)


                        Spacer(modifier = Modifier.weight(1f))

                        // The 24-hour refund notice is shown only while the packet is not overdue.
                        if (!isOverdue.value) {
                            Text(
                                text = "未领取的红包，将于24小时后发起退款",
                                color = Color(0xFF999999),
                                fontSize = 14.sp
                            )
                        }


                        SpacerHeight(height = 30.dp)
                    } else {
                        LaunchedEffect(key1 = Unit) { }

                        SpacerHeight(height = 60.dp)

                        // When the list has entries, it is drawn after a 60dp gap, using the
                        // current moneyStatus text.
                        activity.BottomListWidget(
                            moneyStatus = moneyStatus.value,
                            bottomList = bottomList.value
                        )
                    }
                } else {

                    // This is the amount view for every other case. It shows a 22sp "￥" followed
                    // by money.value at 48sp, both in gold, as one annotated Text.
                    SpacerHeight(height = 8.dp)
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color(0xFFBF9442),
                                        fontSize = 22.sp
                                    )
                                ) {
                                    append("￥")
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = Color(0xFFBF9442),
                                        fontSize = 48.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                ) {
                                    append(money.value)
                                }
                            }
                        )
                    }

                    SpacerHeight(height = 4.dp)
                    // When isReceive is true, a tappable row links to the wallet. OpenWalletAction
                    // is built and invoked at tap time, so nothing runs during composition.
                    if (isReceive.value) {
                        Row(
                            modifier = Modifier.clickableNoRipper {
                                RedPacketDetailActivity2.OpenWalletAction(activity)()
                            },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "已存入资产去查看",
                                color = Color(0xFFBF9442),
                                fontSize = 16.sp
                            )
                            Image(
                                painter = painterResource(id = R.mipmap.icon_red_packet_detail_arrow),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                        }

                        // The 49dp gap appears only together with the wallet link. Without it, the
                        // next section follows directly after the 4dp spacer.
                        SpacerHeight(height = 49.dp)
                    }
                }


                // For a group packet that is not exclusive, the claim list is always shown. The
                // best-luck card appears above it only when champion is set and belongs to the
                // current user.
                if (isGroup && !isExclusive.value) {
                    if (champion.value != null) {
                        val championBean: RedRacketDetailItemBean? = champion.value
                        // Both ids are compared as strings, with selfUserId converted by toString.
                        // A champion with a null userId never matches.
                        if (championBean?.userId == activity.selfUserId.toString()) {
                            // The entire 300x59dp grey card is the tap target. The white "顺手发一个"
                            // box inside it has no click handler of its own.
                            Row(
                                modifier = Modifier
                                    .clickableNoRipper {
                                        // 顺手发一个: closes this page and opens the group's
                                        // red-packet sender.
                                        OpenSendGroupRedPacketAction(activity)()
                                    }
                                    .size(300.dp, 59.dp)
                                    .background(
                                        color = Color(0xFFF3F3F3),
                                        shape = RoundedCornerShape(10.dp)
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                SpacerWidth(width = 18.dp)

                                Image(
                                    painter = painterResource(id = R.mipmap.icon_champion),
                                    contentDescription = null
                                )

                                SpacerWidth(width = 10.dp)

                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = "你是手气最佳",
                                        color = Color(0xFF000000),
                                        fontSize = 14.sp
                                    )
                                    SpacerHeight(height = 2.dp)
                                    Text(
                                        text = "发红包送好运",
                                        color = Color(0xFF666666),
                                        fontSize = 12.sp
                                    )
                                }

                                // This weighted spacer pushes the button box to the right end of
                                // the fixed-width row.
                                Spacer(modifier = Modifier.weight(1f))

                                // The size sets a 100x35dp white box, and wrapContentSize then
                                // centres the text inside it.
                                Text(
                                    modifier = Modifier
                                        .padding(end = 12.dp)
                                        .size(100.dp, 35.dp)
                                        .background(
                                            color = Color(0xFFFFFFFF),
                                            shape = RoundedCornerShape(5.dp)
                                        )
                                        .wrapContentSize(),
                                    text = "顺手发一个",
                                    color = Color(0xFF000000),
                                    fontSize = 12.sp
                                )

                            }

                            SpacerHeight(height = 30.dp)
                        }
                    }

                    // In this group case the list is drawn whether or not the user sent the
                    // packet. This is separate from the single-recipient branch, which can never
                    // run for a non-exclusive group packet.
                    activity.BottomListWidget(
                        moneyStatus = moneyStatus.value,
                        bottomList = bottomList.value
                    )
                } else if (isExclusive.value && !isSend.value && !isReceive.value) {
                    activity.BottomListWidget(
                        moneyStatus = moneyStatus.value,
                        bottomList = bottomList.value
                    )
                }
            }
        }
    }
}
