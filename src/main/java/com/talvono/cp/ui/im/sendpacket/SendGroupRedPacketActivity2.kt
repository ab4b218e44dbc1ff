/*
 * Builds a three-page Compose screen for sending a red packet from a group: page 0 takes a count
 * and an amount, page 1 adds a password, and page 2 sends to one chosen member. Every page, the
 * pay-password dialog and the top bar read and write one shared SendGroupRedPacketViewModel2
 * through LiveData, so a value typed on one page is still there after switching tabs. onCreate
 * reads the launch extras, seeds the view model, starts the group-info and wallet loads, and then
 * builds the UI; the pager simply follows the view model's selectIndex. Cover and receiver choices
 * made on other screens arrive as events on the default EventBus, which is registered in onCreate
 * and unregistered in onDestroy.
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.SelectReceiveEvent
import com.talvono.cp.event.SendRedPacketCoverEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.talvono.cp.ui.vip.RedPacketCoverActivity
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.RedPacketButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The activity itself holds only the group id and the EventBus registration. Form state such as
 * the tab index, type, count, amount, password, remark, receiver, cover and fee lives in the view
 * model, so every composable below reads the same values.
 */
class SendGroupRedPacketActivity2 : AppCompatActivity() {

    /**
     * Obtained with viewModels(), so it is scoped to this activity and survives configuration
     * changes. The composables and both EventBus handlers write into this single instance.
     */
    internal val viewModel: SendGroupRedPacketViewModel2 by viewModels()

    /**
     * Set from the intent in onCreate before any UI exists, and read again when the member picker
     * is opened on page 2. It is empty when the extra is missing.
     */
    internal var groupId: String = ""

    companion object {

        /**
         * Starts this screen with the extra keys that onCreate reads back, so the two sets of
         * names must stay identical. A non-empty userId opens the screen on tab index 2 with type
         * 1 and that receiver preselected. An empty userId, the default, opens it with no
         * preselection.
         */
        @JvmStatic
        fun launch(
            context: Context,
            groupId: String,
            userId: String = "",
            userName: String = "",
            userHad: String = ""
        ) {
            Intent(context, SendGroupRedPacketActivity2::class.java).apply {
                putExtra("groupId", groupId)
                putExtra("userId", userId)
                putExtra("userName", userName)
                putExtra("userHad", userHad)
                context.startActivity(this)
            }
        }

    }

    /**
     * Handles a cover choice posted on the default EventBus by storing its id. The cover rows on
     * pages 0 and 2 observe redPacketCoverId, so they redraw with the new cover.
     */
    @Subscribe
    fun onEvent(event: SendRedPacketCoverEvent) {
        viewModel.setRedPacketCoverId(event.id)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any other setup, so cover and receiver events can be delivered for as
        // long as the activity exists. The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this)

        // A missing extra becomes an empty string, so the checks below only need isNotEmpty.
        this.groupId = intent?.getStringExtra("groupId") ?: ""
        val userId = intent?.getStringExtra("userId") ?: ""
        val userName = intent?.getStringExtra("userName") ?: ""
        val userHad = intent?.getStringExtra("userHad") ?: ""
        // A preselected receiver fills in the name, id and avatar, sets type to 1 and selects tab
        // index 2. The screen therefore opens on the single-receiver page already addressed.
        if (userId.isNotEmpty()) {
            viewModel.setUsername(userName)
            viewModel.setUserId(userId)
            viewModel.setHead(userHad)

            viewModel.setType(1)
            viewModel.setSelectIndex(2)
        }

        // Both loads start before setContent. Until values arrive, the pages show their
        // observeAsState defaults, for example a balance of "0.00".
        viewModel.getGroupInfo(groupId)
        viewModel.getWallet()

        // Lets content draw behind the system bars. The red top-bar column starts with
        // StatusBarSpacer, and TopAppBar gets zero window insets so it adds no padding of its own.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The order here fixes the meaning of each index: 0, 1 and 2 match the pager pages in the
        // when below and the setSelectIndex(2) call above.
        val tabs = listOf("普通", "口令", "专属")

        setContent {
            // selectIndex is the only source of the current tab. The pager is moved from it, never
            // the other way round, because swiping is disabled.
            val selectIndex by viewModel.selectIndex.observeAsState(0)
            val pagerState = rememberPagerState(pageCount = { tabs.size })

            // Re-runs each time selectIndex changes and moves the pager with syncPager. On the
            // first composition it also applies an index preset in onCreate.
            LaunchedEffect(selectIndex) {
                pagerState.syncPager(selectIndex)
            }

            // Until the view model emits, type defaults to 2, which the pages treat as the
            // total-amount mode.
            val type by viewModel.type.observeAsState(2)

            val money by viewModel.money.observeAsState("")

            val amount by viewModel.amount.observeAsState("")

            val balance by viewModel.balance.observeAsState("0.00")


            // 处理红包状态变化
            val sendRedPacketStatus by viewModel.sendRedPacketStatus.observeAsState()
            // Keyed on the status value, so handleSendStatus runs once for each distinct value. An
            // emission equal to the current value does not restart the effect.
            LaunchedEffect(sendRedPacketStatus) {
                handleSendStatus(this@SendGroupRedPacketActivity2, sendRedPacketStatus)
            }


            val feeInfo by viewModel.fee.observeAsState()

            val feeText by viewModel.feeText.observeAsState("")


            // The pay-password dialog stays composed for as long as the fee LiveData holds a
            // non-empty string. There is no local flag for it: it disappears only when fee becomes
            // null or empty.
            if (!feeInfo.isNullOrEmpty()) {
                val title = getString(R.string.app_name) + "红包"
                // Text that cannot be parsed counts as zero, so an empty field gives "0.00" below.
                val moneyFloat = money.toFloatOrNull() ?: 0f
                val amountInt = amount.toIntOrNull() ?: 0

                // Repeats the figure shown on page 0. With type 2, money is the total: "12.345"
                // rounds HALF_UP to 12.35. With any other type, money is a per-packet amount
                // multiplied by the count: "1.5" with a count of "3" gives 4.50, and an empty
                // count gives 0.00.
                val allLabel = if (type == 2) {
                    // Going through Float.toString gives BigDecimal the short decimal text, so
                    // 1.1f is read as 1.1 and not as the float's exact binary value.
                    if (moneyFloat == 0f) "0.00" else BigDecimal(moneyFloat.toString())
                        .setScale(2, RoundingMode.HALF_UP)
                        .toString()
                } else {
                    if (moneyFloat == 0f) "0.00" else BigDecimal(moneyFloat.toString())
                        .multiply(BigDecimal.valueOf(amountInt.toLong()))
                        .setScale(2, RoundingMode.HALF_UP)
                        .toString()
                }

                // A null feeText or feeInfo falls back to an empty string. The confirm callback
                // passes the entered password to confirmRedPacketPassword together with this
                // activity.
                PayPasswordRedPacketDialog(
                    title = title,
                    amount = allLabel,
                    feeText = feeText ?: "",
                    balance = balance,
                    transferFee = feeInfo ?: "",
                    confirm = {
                        confirmRedPacketPassword(this@SendGroupRedPacketActivity2, it)
                    },
                    onDismiss = {
                        dismissPayPasswordDialog(this@SendGroupRedPacketActivity2)
                    }
                )
            }


            val keyboardController = LocalSoftwareKeyboardController.current

            // Kept as a MutableState object rather than a plain Boolean because the menu icon
            // action, the dismiss action and the type selector all receive it and change the same
            // flag.
            val showPopDialogState = remember { mutableStateOf(false) }
            var showPopDialog by showPopDialogState

            // While the popup is open the topBar lambda composes nothing, so the popup is the only
            // header on screen.
            if (showPopDialog) {
                AnyPopDialog(onDismiss = DialogDismissAction(showPopDialogState)) {
                    RedPacketTypeSelector(
                        this@SendGroupRedPacketActivity2,
                        showPopDialogState
                    )
                }
            }

            MaterialTheme {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {
                        if (!showPopDialog) {
                            Column(Modifier.background(color = Color(0xFFF23131))) {
                                StatusBarSpacer()
                                TopAppBar(
                                    navigationIcon = {
                                        Image(
                                            painter = painterResource(R.mipmap.icon_back_white),
                                            contentDescription = "other",
                                            modifier = Modifier.clickableNoRipper(onClick = CloseActivityAction(this@SendGroupRedPacketActivity2))
                                        )
                                    },
                                    title = {

                                    },
                                    actions = {
                                        Image(
                                            painter = painterResource(R.mipmap.icon_gruop_more2),
                                            contentDescription = "other",
                                            modifier = Modifier.clickableNoRipper(onClick = ShowDialogAction(showPopDialogState))
                                        )
                                    },
                                    windowInsets = WindowInsets(0.dp),
                                )
                                // The keyboard is hidden before switching so it does not stay open
                                // over the new page. A tap only updates the view model; the
                                // LaunchedEffect above then moves the pager.
                                TabLayout(
                                    modifier = Modifier.background(color = Color.Transparent),
                                    selectedIndex = selectIndex,
                                    tabs = tabs,
                                    onTabSelected = {
                                        keyboardController?.hide()
                                        viewModel.setSelectIndex(it)
                                    },
                                )
                            }
                        }
                    }
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                            .background(Color(0xFFF5F6FA))
                    ) {

                        Box(modifier = Modifier.weight(1f)) {
                            // With user scrolling disabled, pages change only through selectIndex.
                            // pageCount is tabs.size, so only pages 0 to 2 exist and each has a
                            // branch in the when.
                            HorizontalPager(
                                state = pagerState,
                                userScrollEnabled = false
                            ) { page ->
                                when (page) {
                                    0 -> {
                                        RedPocket1Widget()

                                    }

                                    1 -> {
                                        RedPocket2Widget()
                                    }

                                    2 -> {
                                        RedPocket3Widget()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Page 0, the count-based group packet. Count, amount, remark and type are shared view model
     * fields, so the values typed here are the same ones pages 1 and 2 show.
     */
    @Composable
    fun RedPocket1Widget() {
        val groupInfo = viewModel.groupInfo.observeAsState()

        val amount by viewModel.amount.observeAsState("")
        val balance = viewModel.balance.observeAsState("0.00")

        val money by viewModel.money.observeAsState("")

        val remark by viewModel.remark.observeAsState("")

        val type by viewModel.type.observeAsState(2)

        val redPacketCoverId = viewModel.redPacketCoverId.observeAsState("0")
        // Remembered once. derivedStateOf receives the State object itself rather than its value,
        // so the provider can read redPacketCoverId inside the derivation, and the cover list is
        // recomputed when the id changes.
        val redPacketCovers by remember { derivedStateOf(RedPocket1ConfigProvider(redPacketCoverId)) }


        Column(Modifier.fillMaxSize()) {

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(97.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp)
            ) {

                Row(Modifier
                    .fillMaxWidth()
                    .weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.mipmap.icon_average_red_packet),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    SpacerWidth(8.dp)
                    Text(text = "红包个数", color = Color.Black, fontSize = 16.sp)
                    MyTextFiled(
                        value = amount,
                        onValueChange = {
                            try {
                                // The parse only validates the input. Text that is not a number,
                                // or is outside the Int range, throws; the catch drops that edit
                                // and the field keeps its previous value. Empty text skips the
                                // parse so the field can be cleared. For example, "12a" is
                                // rejected and "" is stored.
                                if (it.isNotEmpty()) {
                                    it.toInt()
                                }
                                viewModel.setAmount(it)
                            } catch (_: Exception) {

                            }

                        },
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
                        placeholder = { RedPocket1GroupMemberCount(groupInfo) },
                        trailingIcon = {
                            Text(text = "个", color = Color.Black, fontSize = 14.sp)
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        maxLines = 1,
                        showTrailingIcon = true,
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = Alignment.CenterEnd,
                        minWidth = 100.dp
                    )
                }

                Divider(color = Color(0xFFF3F3F3))

                Row(Modifier
                    .fillMaxWidth()
                    .weight(1f), verticalAlignment = Alignment.CenterVertically) {

                    // Type 2 labels the amount as a total and shows the luck icon. Any other type
                    // labels it as a single-packet amount, which matches how the figure further
                    // down is computed.
                    if (type == 2) {
                        Image(
                            painter = painterResource(R.mipmap.icon_fight_for_luck),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        SpacerWidth(8.dp)
                        Text(text = "总金额", color = Color.Black, fontSize = 16.sp)
                    } else {
                        Text(text = "单个金额", color = Color.Black, fontSize = 16.sp)
                    }


                    MyTextFiled(
                        value = money,
                        onValueChange = {
                            try {
                                if (it.isNotEmpty()) {
                                    // The same validation with toFloat, so decimal input such as
                                    // "3.5" is accepted and anything toFloat rejects is discarded.
                                    it.toFloat()
                                }
                                viewModel.setMoney(it)
                            } catch (_: Exception) {

                            }

                        },
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
                        placeholder = { RedPocket1BalanceText(balance) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        maxLines = 1,
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = Alignment.CenterEnd,
                        minWidth = 100.dp
                    )

                }
            }

            // Switching the type changes the label above and how the sum below is computed, but
            // money and amount keep their text.
            SwitchTypeWidget(type)

            MyTextFiled(
                value = remark,
                onValueChange = {
                    viewModel.setRemark(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(48.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                textStyle = TextStyle(color = Color(0xFF333333), fontSize = 16.sp),
                placeholder = {
                    Text(text = "恭喜发财，大吉大利", color = Color(0xFF999999), fontSize = 16.sp)
                },
                maxLines = 1,
                contentPadding = PaddingValues(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            )

            SpacerHeight(12.dp)

            Row(
                Modifier
                    .clickableNoRipper {
                        // Opens the cover picker. This screen learns of a choice only through the
                        // SendRedPacketCoverEvent handler.
                        RedPacketCoverActivity.launch(this@SendGroupRedPacketActivity2, true)
                    }
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(horizontal = 15.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "红包封面", color = Color(0xFF333333), fontSize = 16.sp)
                Spacer(Modifier.weight(1f))
                // Uses the first entry of the derived list. A resource id of 0 means there is no
                // image to draw, so only the arrow is shown.
                val cover = redPacketCovers.first()
                if (cover.imageRedPacketCoverId != 0) {
                    Image(
                        painter = painterResource(cover.imageRedPacketCoverId),
                        contentDescription = null,
                        modifier = Modifier.size(width = 40.dp, height = 70.dp)
                    )
                }

                Image(
                    painter = painterResource(R.mipmap.icon_right_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }


            SpacerHeight(20.dp)

            // Same formula as the dialog amount in onCreate. If the rounding or the mode rules
            // change, both places must change together.
            SendPrivateRedPacketMoney(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                money = if (type == 2) {
                    val moneyFloat = money.toFloatOrNull() ?: 0f
                    if (moneyFloat == 0f) {
                        "0.00"
                    } else {
                        BigDecimal(moneyFloat.toString()).setScale(2, RoundingMode.HALF_UP).toString()

                    }
                } else {
                    val moneyFloat = money.toFloatOrNull() ?: 0f
                    if (moneyFloat == 0f) {
                        "0.00"
                    } else {
                        BigDecimal(moneyFloat.toString()).multiply(
                            BigDecimal.valueOf((amount.toIntOrNull() ?: 0).toLong())
                        ).setScale(2, RoundingMode.HALF_UP).toString()
                    }
                }
            )


            SpacerHeight(20.dp)

            // The raw money and count strings are passed to onSendGroupRedPacket without being
            // parsed here.
            RedPacketButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = "发红包",
                onClick = {
                    onSendGroupRedPacket(this@SendGroupRedPacketActivity2, money, amount)
                }
            )

        }
    }

    /**
     * Toggles type: 2 becomes 1, 1 becomes 2, and any other value becomes 1. It takes type as a
     * parameter rather than observing it, so it shows the value the calling page last read.
     */
    @Composable
    private fun SwitchTypeWidget(type: Int) {
        Row(
            Modifier
                .clickableNoRipper {
                    viewModel.setType(if (type == 1) 2 else 1)
                }
                .padding(start = 40.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The label names the mode a tap switches to, not the mode currently in use.
            Text(
                text = if (type == 2) "改为平均金额" else "改为拼手气",
                color = Color(0xFFBC9755),
                fontSize = 14.sp
            )
            SpacerWidth(5.dp)
            Image(
                painter = painterResource(R.mipmap.icon_refresh),
                contentDescription = null
            )
        }
    }

    /**
     * Page 1, the password packet. It shares count, amount and type with page 0 and adds a
     * password field, a one-time hint dialog, and a pay-password check before sending.
     */
    @Composable
    private fun RedPocket2Widget() {
        val money by viewModel.money.observeAsState("")

        val type by viewModel.type.observeAsState(2)
        val groupInfo = viewModel.groupInfo.observeAsState()
        val amount by viewModel.amount.observeAsState("")

        val password by viewModel.password.observeAsState("")
        val balance = viewModel.balance.observeAsState("0.00")

        val isShowPasswordHintDialog by viewModel.isShowPasswordHintDialog.observeAsState(false)
        // The hint dialog is driven entirely by the view model flag. Tapping outside clears the
        // flag, and the confirm text hands off to RedPocket2PasswordHintConfirm.
        if (isShowPasswordHintDialog) {
            Dialog(onDismissRequest = {
                viewModel.setShowPasswordHintDialog(false)
            }) {
                Column(
                    Modifier
                        .size(300.dp, 166.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                ) {
                    Text(
                        text = "红包发出至私聊/群聊后，会话内用户\n均可直接查看该口令，并通过发送该口令\n领取红包",
                        color = Color(0xFF666666),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(
                            start = 20.dp, top = 26.dp, bottom = 20.dp
                        )
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .padding(horizontal = 20.dp)
                            .background(Color(0xFFEBEBEB))
                    )
                    Text(
                        text = "知道了",
                        color = Color(0xFF17171C),
                        fontSize = 17.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .clickableNoRipper {
                                RedPocket2PasswordHintConfirm(this@SendGroupRedPacketActivity2)
                            }
                            .fillMaxSize()
                            .wrapContentSize()
                    )
                }
            }

        }

        Column(Modifier.fillMaxSize()) {

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(121.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp)
            ) {

                Row(Modifier
                    .fillMaxWidth()
                    .weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.mipmap.icon_average_red_packet),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    SpacerWidth(8.dp)
                    Text(text = "红包个数", color = Color.Black, fontSize = 16.sp)
                    MyTextFiled(
                        value = amount,
                        onValueChange = {
                            try {
                                if (it.isNotEmpty()) {
                                    // Same Int validation as on page 0: rejected text leaves the
                                    // field unchanged.
                                    it.toInt()
                                }
                                viewModel.setAmount(it)
                            } catch (_: Exception) {

                            }

                        },
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
                        placeholder = { RedPocket2GroupMemberCount(groupInfo) },
                        trailingIcon = {
                            Text(text = "个", color = Color.Black, fontSize = 14.sp)
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        maxLines = 1,
                        showTrailingIcon = true,
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = Alignment.CenterEnd,
                        minWidth = 100.dp
                    )
                }

                Divider(color = Color(0xFFF3F3F3))

                Row(Modifier
                    .fillMaxWidth()
                    .weight(1f), verticalAlignment = Alignment.CenterVertically) {

                    if (type == 2) {
                        Image(
                            painter = painterResource(R.mipmap.icon_fight_for_luck),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        SpacerWidth(8.dp)
                        Text(text = "总金额", color = Color.Black, fontSize = 16.sp)
                    } else {
                        Text(text = "单个金额", color = Color.Black, fontSize = 16.sp)
                    }

                    MyTextFiled(
                        value = money,
                        onValueChange = {
                            try {
                                if (it.isNotEmpty()) {
                                    // Same Float validation as on page 0.
                                    it.toFloat()
                                }
                                viewModel.setMoney(it)
                            } catch (_: Exception) {

                            }

                        },
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
                        placeholder = { RedPocket2BalanceText(balance) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        maxLines = 1,
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = Alignment.CenterEnd,
                        minWidth = 100.dp
                    )

                }
            }

            SwitchTypeWidget(type)

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(88.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                    .padding(horizontal = 16.dp)
            ) {

                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "口令",
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    MyTextFiled(
                        value = password,
                        onValueChange = {
                            viewModel.setPassword(it)
                        },
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 16.sp),
                        placeholder = {
                            Text(text = "请输入口令", color = Color(0xFF999999), fontSize = 16.sp)
                        },
                        maxLines = 1,
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = Alignment.CenterEnd,
                        minWidth = 100.dp
                    )
                }

                SpacerHeight(10.dp)

                Text(
                    text = "对方发送口令才能领取红包",
                    color = Color(0xFF9B9B9B),
                    fontSize = 14.sp,
                )

            }

            SpacerHeight(72.dp)

            // Unlike page 0, this shows the money text exactly as typed, with no multiplication by
            // the count and no rounding; only an empty field becomes "0.00". For example, with
            // type 1, an amount of "1.5" and a count of 3, this page shows 1.5 where page 0 shows
            // 4.50.
            SendPrivateRedPacketMoney(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                money = if (money.isEmpty()) {
                    "0.00"
                } else {
                    money
                }
            )

            SpacerHeight(20.dp)

            // Enabled only once an amount has been typed; an empty amount disables sending.
            CommonButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 77.dp),
                enabled = money.isNotEmpty(),
                containerColor = Color(0xFFFF3A5B),
                style = TextStyle(color = Color(0xFFEBEBEB), fontSize = 14.sp, fontWeight = FontWeight.Medium),
                radius = 10,
                text = "发红包",
                onClick = {
                    if (!"chat_password_red_packet".getMmkvBooleanValue()) {
                        // While the stored boolean under "chat_password_red_packet" is false, a
                        // tap only opens the hint dialog and returns. Once it reads true, a tap
                        // goes straight to the pay-password check.
                        viewModel.setShowPasswordHintDialog(true)
                        return@CommonButton
                    }

                    val userInfo = this@Column.getUserInfo()
                    if (userInfo != null && userInfo.hasPayPassword == true) {
                        // With a pay password set, this only raises the view model's dialog flag.
                        // When the user info is missing or has no pay password, the user is sent
                        // to SetPayPasswordActivity instead and nothing is sent.
                        viewModel.setShowPayPasswordDialog(true)
                    } else {
                        SetPayPasswordActivity.launch(this@SendGroupRedPacketActivity2, false)
                    }
                }
            )
        }
    }

    /**
     * Page 2, the packet for one chosen receiver. It has no count field and reads the receiver's
     * name and avatar from the view model, which are filled by the launch extras or by
     * SelectReceiveEvent.
     */
    @Composable
    fun RedPocket3Widget() {
        val money by viewModel.money.observeAsState("")
        val balance = viewModel.balance.observeAsState("0.00")

        val username by viewModel.username.observeAsState()
        val head by viewModel.head.observeAsState()
        val remark by viewModel.remark.observeAsState("")

        val redPacketCoverId = viewModel.redPacketCoverId.observeAsState("0")
        // Same remembered derivation as on page 0, so both pages react to the same cover id.
        val redPacketCovers by remember { derivedStateOf(RedPocket3ConfigProvider(redPacketCoverId)) }


        Column(Modifier.fillMaxSize()) {

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(97.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp)
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "发送给", color = Color.Black, fontSize = 16.sp)
                    Spacer(Modifier.weight(1f))

                    Row(
                        modifier = Modifier.clickableNoRipper {
                            // Opens the group member picker in RADIO mode for this group. The pick
                            // is received through the SelectReceiveEvent handler, which fills in
                            // the id, name and avatar.
                            GroupMemberActivity.launch(
                                this@SendGroupRedPacketActivity2,
                                groupId,
                                7,
                                SelectType.RADIO,
                                "选择收款方"
                            )
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The avatar and name appear only when both are non-empty. A receiver with
                        // a name but no avatar still shows the placeholder text.
                        if (!username.isNullOrEmpty() && !head.isNullOrEmpty()) {
                            AsyncImage(
                                model = head,
                                contentDescription = null,
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .size(24.dp),
                                contentScale = ContentScale.Crop
                            )
                            SpacerWidth(3.dp)
                            Text(text = username ?: "", color = Color(0xFF17171C), fontSize = 16.sp)
                        } else {
                            Text(text = "选择领取人", color = Color(0xFFC7C7C7), fontSize = 16.sp)
                        }
                    }
                }

                Divider(color = Color(0xFFF3F3F3))

                Row(Modifier
                    .fillMaxWidth()
                    .weight(1f), verticalAlignment = Alignment.CenterVertically) {

                    Text(text = "金额", color = Color.Black, fontSize = 16.sp)

                    MyTextFiled(
                        value = money,
                        onValueChange = {
                            try {
                                if (it.isNotEmpty()) {
                                    // Same Float validation as the other amount fields; rejected
                                    // text is not stored.
                                    it.toFloat()
                                }
                                viewModel.setMoney(it)
                            } catch (_: Exception) {

                            }

                        },
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
                        placeholder = { RedPocket3BalanceText(balance) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        maxLines = 1,
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = Alignment.CenterEnd,
                        minWidth = 100.dp
                    )

                }
            }

            SpacerHeight(48.dp)

            MyTextFiled(
                value = remark,
                onValueChange = {
                    viewModel.setRemark(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(48.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                textStyle = TextStyle(color = Color(0xFF333333), fontSize = 16.sp),
                placeholder = {
                    Text(text = "恭喜发财，大吉大利", color = Color(0xFF999999), fontSize = 16.sp)
                },
                maxLines = 1,
                contentPadding = PaddingValues(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            )

            SpacerHeight(12.dp)

            Row(
                Modifier
                    .clickableNoRipper {
                        RedPacketCoverActivity.launch(this@SendGroupRedPacketActivity2, true)
                    }
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(horizontal = 15.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "红包封面", color = Color(0xFF333333), fontSize = 16.sp)
                Spacer(Modifier.weight(1f))
                val cover = redPacketCovers.first()
                if (cover.imageRedPacketCoverId != 0) {
                    Image(
                        painter = painterResource(cover.imageRedPacketCoverId),
                        contentDescription = null,
                        modifier = Modifier.size(width = 40.dp, height = 70.dp)
                    )
                }

                Image(
                    painter = painterResource(R.mipmap.icon_right_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }

            SpacerHeight(20.dp)

            // Shows the raw money text, with "0.00" only when the field is empty.
            SendPrivateRedPacketMoney(
                modifier = Modifier.align(Alignment.CenterHorizontally), money = if (money.isEmpty()) {
                    "0.00"
                } else {
                    money
                }
            )

            SpacerHeight(20.dp)

            // Passes the raw money text and the shown name, or an empty string when no one is
            // chosen. The receiver id is not passed here; it stays in the view model.
            RedPacketButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = "发红包",
                onClick = {
                    onSendPrivateRedPacket(this@SendGroupRedPacketActivity2, money,
                        username ?: ""
                    )
                }
            )

        }
    }


    /**
     * Overwrites any receiver preset from the launch extras with the member chosen in the picker,
     * in the same order onCreate uses.
     */
    @Subscribe
    fun onEvent(event: SelectReceiveEvent) {
        viewModel.setUserId(event.userId)
        viewModel.setUsername(event.username)
        viewModel.setHead(event.head)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
