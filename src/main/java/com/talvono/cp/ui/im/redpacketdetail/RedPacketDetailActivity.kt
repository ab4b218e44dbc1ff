/*
 * Shows the details of one red packet from a chat as a Compose screen. onCreate reads the packet
 * id and a group flag from the intent, asks the view model to load the group or private detail,
 * and then sets the content. ReadPacketPage observes the view model's LiveData fields and
 * recomposes as values arrive. It picks one of two layouts: one for a packet the current user sent
 * to someone else, and one that shows the amount, an optional wallet link and the claim list.
 * BottomListWidget draws the status line and one row per claim for either layout.
 */
package com.talvono.cp.ui.im.redpacketdetail

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.truncation
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import androidx.compose.foundation.shape.CircleShape

/**
 * The activity holds only the packet id itself; everything the page shows is read from the view
 * model's LiveData, so the UI changes only when the view model posts new values.
 */
class RedPacketDetailActivity: AppCompatActivity() {

    companion object {
        const val NORMAL = 1
        const val PASSWORD = 2
        const val EXCLUSIVE = 3

        /**
         * Entry point for callers. It does not start this activity: it passes all four arguments
         * unchanged to RedPacketDetailActivity2.launch.
         */
        fun launch(context: Context, redPacketId: String, isGroup: Boolean, callback: (() -> Unit)? = null) {
            RedPacketDetailActivity2.launch(context, redPacketId, isGroup, callback)
        }
    }

    /**
     * Created lazily on first access, so the detail call in onCreate is what creates the view
     * model. It is internal rather than private, so other code in the module can reach it.
     */
    internal val viewModel: NewRedPacketDetailViewModel by ViewModelLazy(
        NewRedPacketDetailViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this),
        ViewModelExtrasProducer(null, this)
    )

    /**
     * Starts empty and is set once in onCreate. If the extra is missing it stays empty, and that
     * empty id is still passed to the detail request.
     */
    private var redPacketId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw under the system bars. The page then adds statusBarsPadding and
        // navigationBarsPadding itself, so the red header band fills the area under the
        // transparent status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val isGroup = intent.getBooleanExtra("isGroup", false)
        redPacketId = intent?.getStringExtra("redPacketId") ?: ""

        // Loading starts before setContent, so the request is already running when the UI first
        // observes the LiveData. The isGroup extra alone decides between the group call and the
        // private call.
        if (isGroup) {
            viewModel.groupDetail(redPacketId)
        } else {
            viewModel.privateDetail(redPacketId)
        }

        setContent {
            // isGroup is passed as a plain value, so the layout choice that depends on it stays
            // fixed for the life of this composition.
            ReadPacketPage(isGroup)
        }
    }

    @Composable
    private fun ReadPacketPage(isGroup: Boolean) {
        // Each field is observed with a default of "" or false, so the first frame renders before
        // any data arrives. bottomList has no default and starts as null, which the claim-list
        // checks treat like an empty list.
        val head by viewModel.head.observeAsState("")
        val userName by viewModel.userName.observeAsState("")
        val toUserName by viewModel.toUserName.observeAsState("")
        val toHead by viewModel.toHead.observeAsState("")
        val remark by viewModel.remark.observeAsState("")
        val money by viewModel.money.observeAsState("")
        val isSelfReceive by viewModel.isSelfReceive.observeAsState(false)
        val moneyStatus by viewModel.moneyStatus.observeAsState("")
        val bottomList by viewModel.bottomList.observeAsState()
        val isReceive by viewModel.isReceive.observeAsState(false)
        val isSend by viewModel.isSend.observeAsState(false)
        val isExclusive by viewModel.isExclusive.observeAsState(false)
        val isOverdue by viewModel.isOverdue.observeAsState(false)

        // The dialog is composed only while this state is true. The same MutableState object is
        // passed both to the dismiss action and to the dialog content, so each can read or change
        // it.
        val showDialogState = remember {
            mutableStateOf(false)
        }
        val showDialog by showDialogState
        if (showDialog) {
            AnyPopDialog (onDismiss = ReadPacketDismissAction(showDialogState), content = { ReadPacketPageContent(showDialogState, this)() })
        }

        MaterialTheme {
            // Runs inside the theme on every recomposition and keeps the status bar transparent
            // with dark icons over the red band.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, darkIcons = true)
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .navigationBarsPadding()
            ) {

                // the current user sent this packet to someone else (private chat or exclusive packet)
                val isSendToOther = isSend && (isExclusive || !isGroup)
                // Red header band, 212dp tall with 100dp rounded bottom corners. It is declared
                // first in the Box, so the title bar and the content column declared after it are
                // drawn on top of it.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(212.dp)
                        .background(Color(0xFFD54F2D), RoundedCornerShape(bottomStart = 100.dp, bottomEnd = 100.dp))
                        .align(Alignment.TopCenter)
                )
                Column(
                    Modifier
                        .fillMaxWidth()
                        .statusBarsPadding(), horizontalAlignment = Alignment.Start, ) {
                    // The title "红包详情" (red packet details) and the back icon are tinted white to
                    // sit on the red band. The right slot shows the label produced by
                    // RedPacketHistoryLabel.
                    TitleBar(title = "红包详情", titleColor = Color.White, tintLeftColor = Color.White,
                        leftClick = FinishActivityAction(this@RedPacketDetailActivity),
                        rightContent = { RedPacketHistoryLabel(this@RedPacketDetailActivity)() }
                    )
                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally ) {
                        SpacerHeight(52.dp)
                        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier .align(Alignment.CenterHorizontally)) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ){
                                // Example: a private packet the user sent has isSend true and
                                // isGroup false, so isSendToOther is true and the receiver's
                                // avatar and name are shown. For a group packet that is not
                                // exclusive, isSendToOther is false even for the sender, so the
                                // sender's own avatar is shown.
                                AsyncImage(model = if (isSendToOther) toHead else head, contentDescription = null,
                                    modifier = Modifier
                                        .clip(CircleShape)
                                        .size(28.dp),
                                    contentScale = ContentScale.Crop)
                                SpacerWidth(6.dp)
                                Text(text = if (isSendToOther) "我发送给${toUserName.truncation(10)}的红包" else "${userName.truncation(10)}发出的红包", color = Color.White, fontSize = 18.sp)
                            }
                            SpacerHeight(8.dp)
                            // An empty remark falls back to RedPacketConstants.DEFAULT_HINT, so
                            // this line is never blank.
                            Text(text = remark.ifEmpty { RedPacketConstants.DEFAULT_HINT }, color = Color.White, fontSize = 14.sp)
                            if (isSendToOther) {
                                // When there are no claims (the list is null or empty), the amount
                                // is shown with "已退回" (returned) if isOverdue is true, or "等待对方领取"
                                // (waiting for the other party to claim) otherwise. The 24-hour
                                // refund notice is shown only while the packet is not overdue.
                                if (bottomList.isNullOrEmpty()) {
                                    SpacerHeight(20.dp)
                                    Text(text = "红包金额${money}元，${if(isOverdue) "已退回" else "等待对方领取"}", color = Color(0xFF666666), fontSize = 14.sp)
                                    Spacer(modifier = Modifier.weight(1f))
                                    if (!isOverdue) {
                                        Text(text = "未领取的红包，将于24小时后发起退款", color = Color(0xFF999999), fontSize = 14.sp)
                                    }
                                    SpacerHeight(30.dp)
                                } else {
                                    // At least one claim exists, so the claim list replaces the
                                    // waiting text.
                                    SpacerHeight(60.dp)
                                    BottomListWidget(moneyStatus, bottomList)
                                }
                            } else {
                                // Amount layout: the money string is drawn at 28sp, followed by
                                // "元" at 16sp in the same red. The two spans sit in a
                                // bottom-aligned Row.
                                SpacerHeight(48.dp)
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    Text(text = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = Color(0xFFD6303D),
                                                fontSize = 28.sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        ) {
                                            append(money)
                                        }
                                        withStyle(
                                            style = SpanStyle(
                                                color = Color(0xFFD6303D),
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        ) {
                                            append("元")
                                        }
                                    }
                                    )
                                }
                                SpacerHeight(18.dp)
                                // Only when isReceive is true does this show "已存入余额，点击查看" (added
                                // to balance, tap to view). Tapping the row runs OpenWalletAction
                                // for this activity, without a ripple effect.
                                if (isReceive) {
                                    Row(
                                        modifier = Modifier.clickableNoRipper { OpenWalletAction(this@RedPacketDetailActivity)() },
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(text = "已存入余额，点击查看", color = Color(0xFFD6303D), fontSize = 14.sp)
                                    }
                                    SpacerHeight(30.dp)
                                }

                                // An exclusive packet that the user sent always takes the
                                // isSendToOther branch, so here isSend is false for any exclusive
                                // packet and the list depends on isReceive alone. Example:
                                // exclusive and received, so no list is shown. A non-exclusive
                                // packet always shows the list in this branch.
                                if (isExclusive) {
                                    if (!isSend && !isReceive) {
                                        BottomListWidget(moneyStatus, bottomList)
                                    }
                                } else {
                                    BottomListWidget(moneyStatus, bottomList)
                                }
                            }
                        }

                    }

                }

            }
        }
    }

    /**
     * Draws a 5dp grey band, the status text, and a thin divider, then one row per claim. A null
     * or empty list draws only this header part.
     */
    @Composable
    private fun BottomListWidget(moneyStatus: String, bottomList: List<RedRacketDetailItemBean>?) {
        Divider(thickness = 5.dp, color = Color(0xFFF3F3F3))
        SpacerHeight(12.dp)
        Text(text = moneyStatus, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), color = Color(0xFF777777), fontSize = 14.sp)
        SpacerHeight(12.dp)
        Divider(color = Color(0xFFEBEBEB))
        SpacerHeight(12.dp)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each claim row shows an avatar, the name, the time, the amount and an optional luck
            // tag. Null name and time fields become empty strings, so a row is still drawn when
            // those fields are missing.
            bottomList?.forEach {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1F) gives the avatar and name block all the width left over,
                        // which pushes the amount column to the right edge. Long names are cut to
                        // one line with an ellipsis.
                        Row(modifier = Modifier.weight(1F), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            AsyncImage(
                                model = it.head, contentDescription = null, modifier = Modifier
                                    .clip(CircleShape)
                                    .size(46.dp), contentScale = ContentScale.Crop
                            )
                            SpacerWidth(8.dp)
                            Column(horizontalAlignment = Alignment.Start) {
                                Text(
                                    text = it.username ?: "",
                                    color = Color(0xFF333333),
                                    fontSize = 16.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Text(
                                    text = it.time ?: "",
                                    color = Color(0xFF666666),
                                    fontSize = 12.sp
                                )
                            }

                        }

                        Column(horizontalAlignment = Alignment.End) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                                // A null amount still renders, and shows only "元".
                                Text(text = "${it.money ?: ""}元", color = Color(0xFFF48C41), fontSize = 14.sp)
                            }
                            // The "手气最佳" (best luck) tag appears under the amount only for items
                            // whose isLuck flag is true.
                            if (it.isLuck) {
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = "手气最佳",
                                        color = Color(0xFFFF110E),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                            }
                        }
                    }

                    // The spacer and divider follow every row, including the last one, so the list
                    // always ends with a line.
                    SpacerHeight(8.dp)
                    Divider(color = Color(0xFFEBEBEB))
                    SpacerHeight(8.dp)
                }

            }
        }
    }
}
