/*
 * Builds a Compose screen for sending a red packet to one user, backed by
 * SendPrivateRedPacketViewModel2. onCreate reads the target user and an optional conversation id
 * from the intent, starts view-model loads, registers with EventBus and sets the UI. The UI writes
 * edits back to the view model through its setters and re-renders from its LiveData. A non-empty
 * fee value brings up the pay-password dialog, whose confirm calls sendRedPacket. A Success send
 * status closes the activity. The cover id arrives through EventBus, so registration must stay
 * paired with the unregister in onDestroy.
 */
package com.talvono.cp.ui.im.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.event.SendRedPacketCoverEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.vip.RedPacketCoverActivity
import com.talvono.cp.util.bubble.BubbleUtils
import com.talvono.cp.widget.RedPacketButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds the target user id and routes view-model state into Compose; all screen state lives in the
 * activity-scoped view model so it survives recomposition.
 */
class SendPrivateRedPacketActivity2 : AppCompatActivity() {


    internal val viewModel by viewModels<SendPrivateRedPacketViewModel2>()
    /**
     * Set once in onCreate from the "userId" extra and reused by the pay-password confirm callback
     * when sending.
     */
    var userId = ""
    /**
     * Receives cover selections only while registered (from onCreate to onDestroy) and stores the
     * id in the view model, where RedPocket1Widget observes it as redPacketCoverId.
     */
    @Subscribe
    fun onEvent(event: SendRedPacketCoverEvent) {
        viewModel.setRedPacketCoverId(event.id)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate; without it the bus would keep a reference to the
        // destroyed activity and keep delivering cover events to it.
        EventBus.getDefault().unregister(this)
    }

    companion object{
         /**
          * Puts only "userId" in the intent, so onCreate reads a null "convId" when the screen is
          * opened this way.
          */
         fun launch(context: Context, userId: String) {
             val intent = Intent(context, SendPrivateRedPacketActivity2::class.java)
             intent.putExtra("userId", userId)
             context.startActivity(intent)
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent or a missing extra both give an empty id, which is still passed to
        // getUserInfo and sendRedPacket.
        userId = intent?.getStringExtra("userId")?:""
        viewModel.getUserInfo(userId)
        // Lets content draw behind the system bars; the statusBarsPadding modifiers below keep the
        // title and header clear of the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        viewModel.randomMoney("")
        // Registered after the view model is set up, so a cover event handled here always finds
        // the view model ready.
        EventBus.getDefault().register(this)
        // May be null; stored as is on the view model.
        val convId = intent.getStringExtra("convId")
        viewModel.convId = convId
        setContent {
            val selectIndex by viewModel.selectIndex.observeAsState(0)
            // The pager has a single page, so only a selectIndex of 0 matches a real page.
            val pagerState = rememberPagerState(pageCount = { 1 })
            LaunchedEffect(key1 = selectIndex) {
                pagerState.scrollToPage(selectIndex)
            }
            val money by viewModel.money.observeAsState("")
            val controller = LocalSoftwareKeyboardController.current


            val sendRedPacketStatus by viewModel.sendRedPacketStatus.observeAsState()
            // Keyed on the status value, so the effect reruns whenever a new status is posted, and
            // only a Success closes the screen.
            LaunchedEffect(key1 = sendRedPacketStatus) {
                if(sendRedPacketStatus is ResultState.Success) {
                    finish()
                }
            }

            val fee by viewModel.fee.observeAsState()
            val feeText by viewModel.feeText.observeAsState("")
            val balance by viewModel.balance.observeAsState("0.00")
            // The dialog stays in composition only while fee is non-null and non-empty. Inside
            // apply, this is the fee string handed to the dialog. Both confirm and dismiss call
            // setShowPayPasswordDialog(false) first, and confirm then sends using the value the
            // dialog passes back.
            fee?.apply {
                if(isNotEmpty()) {
                    val showTitle = getString(R.string.app_name) + "红包"
                    // A null feeText is shown as an empty string.
                    PayPasswordRedPacketDialog(showTitle, money, feeText?:"",balance, this, confirm = {
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.sendRedPacket(userId, it)
                    }, onDismiss = {
                        viewModel.setShowPayPasswordDialog(false)
                    })
                }
            }
            MaterialTheme {
                // Runs on each composition of this block and keeps the status bar transparent with
                // dark icons over the header image.
                rememberSystemUiController().setStatusBarColor(Color.Transparent, darkIcons = true)
                // With pointerInput keyed on Unit, the tap detector is not restarted on
                // recomposition, so it keeps the controller captured when it first started.
                Box(modifier = Modifier
                    .fillMaxSize()
                    // Tapping anywhere hides the soft keyboard
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onTap = {
                                controller?.hide()
                            }
                        )
                    }
                    .background(color = Color(0xFFFEFAFB)),
                    contentAlignment = Alignment.TopStart) {
                    // Fixed-height header art drawn first, so the Column that follows is stacked
                    // on top of it.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(277.dp)
                        .paint(
                            painterResource(id = R.mipmap.bg_red_packet_top),
                            contentScale = ContentScale.FillBounds
                        )
                        .statusBarsPadding()
                           )
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        TitleBar(title = "红包", tintLeftColor = Color.White, titleColor = Color.White, onBack = {
                            finish()
                        }, rightContent = {
                            RedPacketRecordLink(this@SendPrivateRedPacketActivity2)
                        })

                        // Pushes the pager down so the input card starts below the header art.
                        SpacerHeight(height = 220.dp)
                        // weight(1f) gives the pager whatever height the title, spacer and footer
                        // leave over.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                        ) { index ->
                            when(index) {
                                0 -> {
                                    RedPocket1Widget()
                                }

                            }
                        }
                        Text(
                            text = "未领取的红包，将于24小时后发起退款", modifier = Modifier.align(
                                Alignment.CenterHorizontally), style = TextStyle(color = Color(0xFF888888), fontSize = 12.sp))
                        SpacerHeight(height = 12.dp)
                    }
                }
            }

        }
    }

    /**
     * Renders the single pager page: amount, remark, cover picker, amount preview and send button,
     * all reading from and writing to the view model.
     */
    @Composable
    private fun RedPocket1Widget() {
        val remark by viewModel.remark.observeAsState("")
        val money by viewModel.money.observeAsState("")
        val redPacketCoverId by viewModel.redPacketCoverId.observeAsState("0")
        // derivedStateOf tracks the observed cover id, so the config lookup reruns only when that
        // id changes, not on every recomposition.
        val redPacketConfig by remember{
            derivedStateOf { BubbleUtils.getRedPacketConfig(redPacketCoverId) }
        }
        Column(modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Each edit goes to setMoney, and the new value comes back through the money LiveData
            // observed above.
            SendPrivateRedPacketInputMoney(money) {
                viewModel.setMoney(it)
            }
            SpacerHeight(12.dp)
            MyTextFiled(
                value = remark,
                maxLines = 1,
                onValueChange = {
                    viewModel.setRemark(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(48.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                textStyle = TextStyle(
                    color = Color(0xFF333333),
                    fontSize = 16.sp,
                ),
                placeholder = {
                    Text(text = "恭喜发财，大吉大利")
                },
                contentPadding = PaddingValues(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            )
            SpacerHeight(height = 12.dp)
            // clickableNoRipper comes before the padding and background, so the whole 80dp row,
            // margins included, opens the cover picker.
            Row(modifier = Modifier
                .clickableNoRipper {
                    RedPacketCoverActivity.launch(this@SendPrivateRedPacketActivity2, true)
                }
                .fillMaxWidth()
                .height(80.dp)
                .padding(horizontal = 15.dp)
                .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "红包封面", color = Color(0xFF333333), fontSize = 16.sp)
                Spacer(Modifier.weight(1f))
                // Requires getRedPacketConfig to return at least one entry for the current id;
                // only the first entry is used.
                val config = redPacketConfig.first()
                // A resource id of 0 means no preview, and the row then shows only the arrow.
                if(config.imageRedPacketCoverId!=0) {
                    Image(
                        painter = painterResource(id = config.imageRedPacketCoverId),
                        modifier = Modifier.size(width = 40.dp, height = 70.dp),
                        contentDescription = null
                    )
                }
                Image(painter = painterResource(id = R.mipmap.icon_right_arrow), modifier = Modifier.size(20.dp), contentDescription = null)
            }
            SpacerHeight(height = 20.dp)
            SendPrivateRedPacketMoney(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                money = if(money.isEmpty()) "0.00" else money
            )
            SpacerHeight(height = 20.dp)
            RedPacketButton(modifier = Modifier.align(Alignment.CenterHorizontally), text = "发红包") {
                // Blocks sending with a toast when no amount has been entered. Other input checks
                // are not made here.
                if(money.isEmpty()) {
                    Toaster.show("请输入金额")
                } else {
                    // SendPrivateRedPacketPayPasswordAction is given the Column scope and the
                    // activity, and the function it returns is called at once on each tap.
                    SendPrivateRedPacketPayPasswordAction(this@Column, this@SendPrivateRedPacketActivity2)()
                }
            }

        }
    }

}
