/*
 * Shows the details of a single transfer, either one-to-one or in a group, and lets the receiver
 * accept it or send it back. onCreate reads the id and mode from the Intent and asks the view
 * model to load one of two detail LiveData streams. Compose then observes both streams. It derives
 * sender, receiver and "is me" flags from them and rebuilds the whole screen from the loaded
 * status on every change. A LaunchedEffect keyed on both results runs InsertRedPacketStatus once a
 * status arrives. A confirm flag in the view model controls whether the return dialog is shown.
 */
package com.talvono.cp.ui.im.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.truncation
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class TransferDetailsActivity : AppCompatActivity() {
    /**
     * Obtained through viewModels, so the same instance survives configuration changes while
     * onCreate still runs again and reissues the load below.
     */
    internal val viewModel by viewModels<TransferDetailsViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userInfo = getUserInfo(this)
        // Without an "id" extra, onCreate returns before any load is requested and before
        // setContent, so nothing is composed.
        val id = intent.getStringExtra("id") ?: return
        // Defaults to false, so an Intent that lacks the flag is handled as a one-to-one transfer;
        // launch below always sets both extras.
        val isGroup = intent.getBooleanExtra("isGroup", false)
        // Only one of the two loads is requested. In practice only the matching LiveData is
        // expected to fill, although both are observed below.
        if (!isGroup) {
            viewModel.privateDetail(id)
        } else {
            viewModel.groupDetail(id)
        }
        // Draws behind the system bars. The statusBarsPadding and navigationBarsPadding on the
        // root Column keep the content out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The LiveData value starts as null until the load posts a result, so every later read
            // uses safe calls.
            val detailState = viewModel.detailResult.observeAsState()
            val groupDetailState = viewModel.detailResult2.observeAsState()
            // The provider object is passed as derivedStateOf's calculation, so it must be
            // callable with no arguments. Reads of state inside it are tracked, and the flag
            // recalculates when those states change. remember keeps a single derived state across
            // recompositions, so isGroup and userInfo are captured once.
            val isMeSendState = remember {
                derivedStateOf(SenderIsMe(isGroup, userInfo, detailState, groupDetailState))
            }
            val isMeReceiveState = remember {
                derivedStateOf(ReceiverIsMe(isGroup, userInfo, detailState, groupDetailState))
            }
            // Same remember-plus-derivedStateOf pattern as above. Its .value is read without null
            // checks, so the provider has to return a non-null value even before any detail has
            // loaded.
            val receiveUserInfoState = remember {
                derivedStateOf(ReceiverUser(isGroup, detailState, groupDetailState))
            }
            val sendUserInfoState = remember {
                derivedStateOf(UserInfoProvider(isGroup, detailState, groupDetailState))
            }
            // Both dialog buttons set the confirm flag back to false. That is what removes the
            // dialog on the next recomposition.
            val isShowConfirmReturnState = viewModel.isShowConfirmReturn.observeAsState(false)
            // The dialog title reads the sender's name from sendUserInfoState, so it shows
            // whatever that provider returns at the moment the flag turns true.
            if (isShowConfirmReturnState.value) {
                CommonCenterDialog(
                    title = "是否退还${sendUserInfoState.value.name + "的转账？"}",
                    confirmText = "退还",
                    onCancel = HideConfirmReturn(this@TransferDetailsActivity),
                    onConfirm = ConfirmReturn(this@TransferDetailsActivity, id, isGroup)
                )
            }

            // Re-run whenever either detail result changes
            LaunchedEffect(detailState.value, groupDetailState.value) {
                // Only the stream matching the mode is checked. In group mode a private result
                // would not trigger the effect body, even though it is part of the effect key.
                val status = if (!isGroup) {
                    detailState.value?.status
                } else {
                    groupDetailState.value?.status
                }
                // A null status means nothing has loaded yet. The action is skipped until a result
                // with a status arrives, and then runs again whenever either result is replaced.
                if (status != null) {
                    InsertRedPacketStatus(isGroup, this@TransferDetailsActivity, id, detailState, groupDetailState)()
                }
            }

            // The call sits in the composable body, so the transparent bar with dark icons is
            // reapplied on every recomposition of this content.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // The back action runs FinishActivityAction for this activity instead of relying
                // on the default back handling.
                TitleBar(
                    title = "转账详情",
                    onBack = {
                        FinishActivityAction(this@TransferDetailsActivity)()
                    },
                    rightContent = {
                        if (!isGroup) {
                            // One-to-one: the link appears only for someone who is not the
                            // receiver, and only when the status is 1.
                            if (!isMeReceiveState.value) {
                                if (detailState.value?.status == 1) {
                                    Text(
                                        text = "查看详情",
                                        color = Color(0xFF5084EC),
                                        fontSize = 15.sp,
                                        modifier = Modifier.clickableNoRipper { OpenWallet(this@TransferDetailsActivity)() }
                                    )
                                }
                            }
                        } else {
                            // Group: the receiver always gets the link whatever the status; anyone
                            // else gets it only at status 1. The colour value here differs from
                            // the one-to-one branch.
                            if (isMeReceiveState.value) {
                                Text(
                                    text = "查看详情",
                                    color = Color(0xFF5084CC),
                                    fontSize = 15.sp,
                                    modifier = Modifier.clickableNoRipper { OpenWallet(this@TransferDetailsActivity)() }
                                )
                            } else if (groupDetailState.value?.status == 1) {
                                Text(
                                    text = "查看详情",
                                    color = Color(0xFF5084CC),
                                    fontSize = 15.sp,
                                    modifier = Modifier.clickableNoRipper { OpenWallet(this@TransferDetailsActivity)() }
                                )
                            }
                        }
                    }
                )

                // Picks one of four icons from the status. Status 1 → icon_transfer_state_2, 2 →
                // _3, 3 → _4. Null, 0 or any other value → _1.
                if (!isGroup) {
                    Image(
                        modifier = Modifier
                            .padding(top = 55.dp)
                            .size(55.dp)
                            .align(Alignment.CenterHorizontally),
                        painter = painterResource(
                            when (detailState.value?.status) {
                                1 -> R.mipmap.icon_transfer_state_2
                                2 -> R.mipmap.icon_transfer_state_3
                                3 -> R.mipmap.icon_transfer_state_4
                                else -> R.mipmap.icon_transfer_state_1
                            }
                        ),
                        contentDescription = null
                    )
                } else {
                    Image(
                        modifier = Modifier
                            .padding(top = 55.dp)
                            .size(55.dp)
                            .align(Alignment.CenterHorizontally),
                        painter = painterResource(
                            when {
                                // Group status 1 needs a non-empty robList to get icon _2. For
                                // example, status 1 with an empty or null robList falls through to
                                // the else branch and shows icon _1.
                                groupDetailState.value?.status == 1 && groupDetailState.value?.robList?.isNotEmpty() == true -> R.mipmap.icon_transfer_state_2
                                groupDetailState.value?.status == 2 -> R.mipmap.icon_transfer_state_3
                                groupDetailState.value?.status == 3 -> R.mipmap.icon_transfer_state_4
                                else -> R.mipmap.icon_transfer_state_1
                            }
                        ),
                        contentDescription = null
                    )
                }

                // The headline depends on the status and on who is viewing, the receiver or
                // someone else. Names go through truncation with a limit of 9.
                val title = if (!isGroup) {
                    when (detailState.value?.status) {
                        1 -> {
                            if (isMeReceiveState.value) {
                                "你已收款，资金已存入零钱"
                            } else {
                                "${truncation(receiveUserInfoState.value.name, 9)}已收款"
                            }
                        }
                        2 -> "已退还"
                        3 -> {
                            if (isMeReceiveState.value) {
                                "你过期未收款，已退还"
                            } else {
                                "${truncation(receiveUserInfoState.value.name, 9)}过期未收款，已退还"
                            }
                        }
                        else -> {
                            // This pending branch names the receiver from
                            // detailState.toUser.username directly, not from receiveUserInfoState
                            // as the other branches do.
                            if (isMeReceiveState.value) {
                                "待你收款"
                            } else {
                                "待${truncation(detailState.value?.toUser?.username, 9)}收款"
                            }
                        }
                    }
                } else {
                    when {
                        // Same robList condition as the icon, so status 1 with no entries uses the
                        // pending wording in the else branch below.
                        groupDetailState.value?.status == 1 && groupDetailState.value?.robList?.isNotEmpty() == true -> {
                            // Receiver is checked before sender. A viewer who is neither sees the
                            // third-party wording that names both sides.
                            if (isMeReceiveState.value) {
                                "已收款，资金已存入零钱"
                            } else if (isMeSendState.value) {
                                "${truncation(receiveUserInfoState.value.name, 9)}已收款"
                            } else {
                                "${truncation(sendUserInfoState.value.name, 9)}向${truncation(receiveUserInfoState.value.name, 9)}发起的转账"
                            }
                        }
                        groupDetailState.value?.status == 2 -> {
                            if (isMeReceiveState.value) {
                                "已退还"
                            } else {
                                "${truncation(receiveUserInfoState.value.name, 9)}已退还"
                            }
                        }
                        groupDetailState.value?.status == 3 -> {
                            if (isMeReceiveState.value) {
                                "你过期未收款，已退还"
                            } else {
                                "${truncation(receiveUserInfoState.value.name, 9)}过期未收款，已退还"
                            }
                        }
                        else -> {
                            if (isMeReceiveState.value) {
                                "等待你的收款"
                            } else {
                                if (isMeSendState.value) {
                                    "待${truncation(receiveUserInfoState.value.name, 9)}收款"
                                } else {
                                    "${truncation(sendUserInfoState.value.name, 9)}向${truncation(receiveUserInfoState.value.name, 9)}发起的转账"
                                }
                            }
                        }
                    }
                }
                // The private result is tried first regardless of mode, then the group result. An
                // empty string is the fallback, so the amount line shows just the currency sign
                // before loading.
                val money = detailState.value?.money ?: groupDetailState.value?.money ?: ""
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 33.dp),
                    text = title,
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 22.dp),
                    color = Color.Black,
                    text = buildAnnotatedString {
                        // Two spans in one Text: the currency sign is drawn at 30sp and the amount
                        // at 50sp, both medium weight.
                        withStyle(
                            style = SpanStyle(
                                fontSize = 30.sp,
                                fontWeight = FontWeight.Medium
                            )
                        ) {
                            append("¥")
                        }
                        withStyle(
                            style = SpanStyle(
                                fontSize = 50.sp,
                                fontWeight = FontWeight.Medium
                            )
                        ) {
                            append(money)
                        }
                    }
                )

                // Tests both streams without looking at isGroup, so a status of 2 or 3 in either
                // result qualifies. The refund note is then shown only when the viewer is the
                // sender.
                if (groupDetailState.value?.status == 3 || detailState.value?.status == 3 || groupDetailState.value?.status == 2 || detailState.value?.status == 2) {
                    if (isMeSendState.value) {
                        SpacerHeight(10.dp)
                        Row(
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Text(
                                text = "已退款到零钱 ",
                                color = Color(0xFF666666),
                                fontSize = 16.sp
                            )
                            Text(
                                text = "详情",
                                modifier = Modifier.clickableNoRipper { OpenWallet(this@TransferDetailsActivity)() },
                                color = Color(0xFF356B94),
                                fontSize = 16.sp
                            )
                        }
                    }
                }

                SpacerHeight(26.dp)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEDEDED)
                )
                SpacerHeight(30.dp)

                // The remark row appears only for status 0 or 1 in either stream, and only when at
                // least one remark is non-empty.
                if (detailState.value?.status == 0 || detailState.value?.status == 1 || groupDetailState.value?.status == 0 || groupDetailState.value?.status == 1) {
                    if (!detailState.value?.remark.isNullOrEmpty() || !groupDetailState.value?.remark.isNullOrEmpty()) {
                        // The first non-null remark wins, not the first non-empty one. If the
                        // private remark is "" and the group remark has text, the row is shown
                        // with an empty value.
                        val remark = detailState.value?.remark ?: groupDetailState.value?.remark ?: ""
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 32.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "转账说明",
                                color = Color(0xFF666666),
                                fontSize = 14.sp
                            )
                            // The weighted Spacer pushes the value to the right edge. SpacerWidth
                            // keeps at least 12dp between label and value when the remark is long,
                            // and the remark is cut to one line with an ellipsis.
                            Spacer(
                                modifier = Modifier.weight(1f)
                            )
                            SpacerWidth(12.dp)
                            Text(
                                modifier = Modifier,
                                color = Color.Black,
                                fontSize = 14.sp,
                                text = remark,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        SpacerHeight(6.dp)
                    }
                }

                // Uses the same private-then-group fallback as the amount. The time row is always
                // shown, empty until a result has loaded.
                val createTime = detailState.value?.createTime ?: groupDetailState.value?.createTime ?: ""
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "转账时间",
                        color = Color(0xFF666666),
                        fontSize = 14.sp
                    )
                    Spacer(
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 14.sp,
                        text = createTime
                    )
                }

                // One-to-one uses status 1. Group uses only whether robList has entries, so a
                // group transfer with a rob entry shows this row whatever its status.
                if ((if (!isGroup) detailState.value?.status == 1 else groupDetailState.value?.robList?.isNotEmpty() == true)) {
                    SpacerHeight(6.dp)
                    val receiveTime = if (!isGroup) {
                        detailState.value?.receiveTime
                    } else {
                        // The group time comes from the first robList entry's createTime. If the
                        // list is empty this branch is not reached.
                        groupDetailState.value?.robList?.firstOrNull()?.createTime
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "收款时间",
                            color = Color(0xFF666666),
                            fontSize = 14.sp
                        )
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            modifier = Modifier,
                            color = Color.Black,
                            fontSize = 14.sp,
                            text = receiveTime ?: ""
                        )
                    }
                } else if (detailState.value?.status == 3 || groupDetailState.value?.status == 3 || detailState.value?.status == 2 || groupDetailState.value?.status == 2) {
                    SpacerHeight(6.dp)
                    val receiveTime = if (!isGroup) {
                        detailState.value?.receiveTime
                    } else {
                        groupDetailState.value?.updateTime
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "退款时间",
                            color = Color(0xFF666666),
                            fontSize = 14.sp
                        )
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            modifier = Modifier,
                            color = Color.Black,
                            fontSize = 14.sp,
                            text = receiveTime ?: ""
                        )
                    }
                }

                // The accept button and the return hint appear only for the receiver, and only
                // while the mode's own status is 0.
                if (isMeReceiveState.value) {
                    if (if (!isGroup) detailState.value?.status == 0 else groupDetailState.value?.status == 0) {
                        // clickableNoRipper comes before padding and size in the chain, so the tap
                        // area covers the 100dp top padding as well as the green 160×40dp button.
                        Text(
                            modifier = Modifier
                                .clickableNoRipper { ReceiveRedPacket(isGroup, this@TransferDetailsActivity, id)() }
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 100.dp)
                                .size(160.dp, 40.dp)
                                .background(
                                    color = Color(0xFF2DB66D),
                                    shape = RoundedCornerShape(5.dp)
                                )
                                .wrapContentSize(Alignment.Center),
                            text = "收款",
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium
                        )
                        SpacerHeight(20.dp)
                        Row(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "1天内未确认，将退还给对方。",
                                color = Color(0xFF666666),
                                fontSize = 14.sp
                            )
                            // ReturnButton gets the same states and the activity, so it can react
                            // to later status changes while it stays on screen.
                            ReturnButton(isMeReceiveState, isGroup, detailState, groupDetailState, this@TransferDetailsActivity)
                        }
                    }
                }
            }
        }
    }

    /**
     * A plain holder of id, name and head strings, with value equality from the data class.
     */
    data class User(
        val id: String,
        val name: String,
        val head: String
    )

    companion object {
        @JvmStatic
        fun launch(context: Context, id: String, isGroup: Boolean) {
            val intent = Intent(context, TransferDetailsActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isGroup", isGroup)
            context.startActivity(intent)
        }
    }
}
