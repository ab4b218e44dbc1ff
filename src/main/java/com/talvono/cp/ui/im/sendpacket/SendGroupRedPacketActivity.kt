/*
 * Collects the details of a group red packet (its type, count or recipient, amount and greeting)
 * and hands the payment to a view model, which does the loading and sending. The view model holds
 * all form state as LiveData, so the Compose tree only observes values and calls setters. onCreate
 * reads the launch extras, may preselect the exclusive type, starts the group-info and wallet
 * loads, then sets the content. A tap on the send button runs local checks and then a pay-password
 * action, and the password dialog appears while the view model holds a non-empty fee. The
 * recipient for an exclusive packet arrives through EventBus, so registration spans onCreate to
 * onDestroy.
 */
package com.talvono.cp.ui.im.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.SelectReceiveEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.truncation
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SendGroupRedPacketActivity : AppCompatActivity() {

    /**
     * Created lazily through ViewModelLazy on first access, so it is first touched in onCreate
     * after super.onCreate.
     */
    internal val viewModel: SendGroupRedPacketViewModel by ViewModelLazy(
        SendGroupRedPacketViewModel::class,
        StoreProducer(this),
        DefaultFactoryProducer(this),
        ExtrasProducer(null, this)
    )

    /**
     * Kept as a field because the pay-password confirm callback and the member picker read it
     * after onCreate; it is empty when the launch intent has no groupId extra.
     */
    var groupId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so a SelectReceiveEvent posted while the screen exists
        // reaches onEvent; onDestroy pairs this with unregister.
        EventBus.getDefault().register(this)
        // Each missing extra, or a null intent, becomes an empty string, so later checks only test
        // for emptiness.
        groupId = intent?.getStringExtra("groupId") ?: ""
        val userId = intent?.getStringExtra("userId") ?: ""
        val userName = intent?.getStringExtra("userName") ?: ""
        val userHad = intent?.getStringExtra("userHad") ?: ""

        // Only a non-empty userId preselects a recipient and forces type 3; otherwise the type
        // stays at whatever the view model starts with.
        if (userId.isNotEmpty()) {
            viewModel.setUsername(userName)
            viewModel.setUserId(userId)
            viewModel.setHead(userHad)
            viewModel.setType(3) // 专属红包
        }
        // Both loads start before the content is set; their results reach the UI only through the
        // LiveData observed below.
        viewModel.getGroupInfo(groupId)
        viewModel.getWallet()
        // Lets the Compose content draw behind the system bars instead of being inset by the
        // window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Falls back to 2 until the LiveData emits, which matches the random-amount label
            // shown first.
            val type by viewModel.type.observeAsState(2)
            val money by viewModel.money.observeAsState("")
            val balance by viewModel.balance.observeAsState("0.00")
            val sendRedPacketStatus = viewModel.sendRedPacketStatus.observeAsState()
            // Keyed on the status value, so the action runs again each time the send status
            // changes, and once on first composition.
            LaunchedEffect(sendRedPacketStatus.value) {
                SendStatusFinishAction(this@SendGroupRedPacketActivity, sendRedPacketStatus)()
            }
            val fee by viewModel.fee.observeAsState()
            val feeText by viewModel.feeText.observeAsState("")
            // The dialog is composed only while fee is non-null and non-empty, so the fee value,
            // not a separate flag, decides whether it shows.
            if (!fee.isNullOrEmpty()) {
                // On confirm, the password is sent with the current groupId, so the send always
                // targets the group this screen was opened for.
                PayPasswordRedPacketDialog(
                    title = "${getString(R.string.app_name)}红包",
                    amount = money,
                    feeText = feeText ?: "",
                    balance = balance,
                    transferFee = fee ?: "",
                    confirm = { password ->
                        viewModel.sendRedPacket(groupId, password)
                    },
                    onDismiss = {
                        viewModel.setShowPayPasswordDialog(false)
                    }
                )
            }
            val controller = LocalSoftwareKeyboardController.current
            MaterialTheme {
                // Any tap that reaches this column hides the soft keyboard; the controller can be
                // null, hence the safe call.
                Column(modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        detectTapGestures(onTap = {
                            controller?.hide()
                        })
                    }) {
                    RedPocketWidget()
                }
            }
        }
    }

    @Composable
    fun ColumnScope.RedPocketWidget() {
        // Kept as a State object instead of a delegated value because it is passed whole to the
        // member-count placeholder below.
        val groupInfo = viewModel.groupInfo.observeAsState()
        val amount by viewModel.amount.observeAsState("")
        val balance by viewModel.balance.observeAsState("0.00")
        val money by viewModel.money.observeAsState("")
        val remark by viewModel.remark.observeAsState("")
        val type by viewModel.type.observeAsState(2)
        val username by viewModel.username.observeAsState("")
        val head by viewModel.head.observeAsState("")
        // The picker flag is held as a MutableState object so the show and dismiss action classes
        // can flip it; the delegated var below only reads it.
        val showDialogState = remember {
            mutableStateOf(false)
        }
        var showDialog by showDialogState
        if (showDialog) {
            AnyPopDialog(onDismissRequest = DismissTypeDialogAction(showDialogState)) {
                // Each option maps to its type code: 2 for random amounts, 3 for exclusive, 1 for
                // normal. Each one closes the picker.
                RedPocketTypeDialogContent(showDialogState, this@SendGroupRedPacketActivity)()
            }
        }
        Column(modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F3F4))
        ) {
            SpacerHeight(20.dp)
            // 红包类型选择器
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                .clickableNoRipper(onClick = ShowTypeDialogAction(showDialogState))
                .padding(start = 16.dp)) {
                // Maps type codes to labels: 2 is random amounts, 1 is normal, and any other
                // value, including 3, shows as exclusive.
                Text(text = if (type == 2) "拼手气红包" else if (type == 1) "普通红包" else "专属红包",
                    color = Color(0xFF2D68FF),
                    fontSize = 16.sp)
                SpacerWidth(4.dp)
                Image(
                    painter = painterResource(id = R.mipmap.icon_down_arrow_blue),
                    contentDescription = null
                )
            }

            SpacerHeight(12.dp)

            // 红包信息输入区域
            Column(modifier = Modifier.fillMaxWidth()) {
                // 专属红包：发给谁
                if (type == 3) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                        .clickableNoRipper {
                            // Opens the group member picker in single-selection mode for this
                            // group; the recipient fields on this row are filled by onEvent when a
                            // SelectReceiveEvent arrives.
                            GroupMemberActivity.launch(
                                this@SendGroupRedPacketActivity,
                                groupId,
                                7,
                                SelectType.RADIO,
                                "选择收款方"
                            )
                        }
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(48.dp)
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp)) {
                        Text(text = "发给谁",
                            color = Color(0xFF333333),
                            fontSize = 16.sp)
                        Spacer(modifier = Modifier.weight(1f))
                        // Avatar and name appear only once a username is set, so before a choice
                        // the row shows only the label and arrow.
                        if (username.isNotEmpty()) {
                            AsyncImage(
                                model = head,
                                contentDescription = null,
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .size(20.dp)
                            )
                            SpacerWidth(8.dp)
                            Text(text = username.truncation(10),
                                color = Color(0xFF333333),
                                fontSize = 16.sp)
                            SpacerWidth(4.dp)
                        }
                        Image(
                            painter = painterResource(id = R.mipmap.icon_right_arrow),
                            contentDescription = null
                        )
                    }
                    SpacerHeight(16.dp)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp)) {
                        Text(text = "红包个数",
                            color = Color(0xFF333333),
                            fontSize = 16.sp)
                        // toInt is called only to validate: any text that is not an integer, such
                        // as "12a", throws, the exception is swallowed and setAmount is skipped,
                        // so the field keeps its last value. Empty text skips the parse and clears
                        // the count.
                        MyTextFiled(amount, {
                            try {
                                if (it.isNotEmpty()) {
                                    it.toInt()
                                }
                                viewModel.setAmount(it)
                            } catch (e: Exception) {
                            }
                        }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.widthIn(min = 100.dp),
                            textStyle = TextStyle(color = Color(0xFF333333), fontSize = 16.sp),
                            contentAlignment = Alignment.CenterEnd,
                            placeholder = { GroupMemberCountText(groupInfo)() },
                            trailingIcon = {},
                            maxLines = 1,
                            singleLine = true,
                            contentPadding = PaddingValues(0.dp),
                            minWidth = 100.dp)
                    }
                    SpacerHeight(12.dp)
                }
                // 金额
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(48.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp)) {
                    // The label changes with the type because type 1 takes a per-packet amount
                    // while type 2 takes the total to split.
                    Text(text = if (type == 2) "总金额" else if (type == 1) "单个金额" else "金额",
                        color = Color(0xFF333333),
                        fontSize = 16.sp)
                    // Same guard as the count field but with toFloat, so "1.5" is stored, "1.2.3"
                    // is dropped and an empty string clears the amount.
                    MyTextFiled(money, {
                        try {
                            if (it.isNotEmpty()) {
                                it.toFloat()
                            }
                            viewModel.setMoney(it)
                        } catch (e: Exception) {
                        }
                    }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.widthIn(min = 100.dp),
                        textStyle = TextStyle(color = Color(0xFF333333), fontSize = 16.sp),
                        contentAlignment = Alignment.CenterEnd,
                        placeholder = {
                            Text(text = "0.00", color = Color(0xFF555555), fontSize = 16.sp)
                        },
                        maxLines = 1,
                        contentPadding = PaddingValues(0.dp),
                        minWidth = 100.dp)
                }
            }
            SpacerHeight(12.dp)
            // 祝福语
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .height(48.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp)) {
                // The greeting is stored as typed, with no validation or length limit in this
                // file.
                MyTextFiled(remark,
                    {
                        viewModel.setRemark(it)
                    },
                    modifier = Modifier.fillMaxSize(),
                    textStyle = TextStyle(color = Color(0xFF333333), fontSize = 16.sp),
                    placeholder = {
                        Text("恭喜发财，大吉大利",
                            color = Color(0xff555555),
                            fontSize = 16.sp,
                            textAlign = TextAlign.End)
                    },
                    trailingIcon = {},
                    maxLines = 1,
                    singleLine = true,
                    contentPadding = PaddingValues(0.dp))
            }
            SpacerHeight(100.dp)
            // 单个金额时合计为金额乘以个数
            val totalMoney = if (type != 1) {
                val value = money.toFloatOrNull() ?: 0f
                if (value == 0f) {
                    "0.00"
                } else {
                    BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toString()
                }
            } else {
                // A missing or unparsable count becomes 0, so a type 1 packet with money "5" and
                // no count shows 0.00 rather than 5.00.
                val value = money.toFloatOrNull() ?: 0f
                if (value == 0f) {
                    "0.00"
                } else {
                    BigDecimal(value.toString())
                        .multiply(BigDecimal.valueOf((amount.toIntOrNull() ?: 0).toLong()))
                        .setScale(2, RoundingMode.HALF_UP)
                        .toString()
                }
            }
            SendPrivateRedPacketMoney(Modifier.align(Alignment.CenterHorizontally), totalMoney)
            Spacer(modifier = Modifier.weight(1f))
            // The button is enabled only while the money text is non-empty; its value is not
            // checked further here.
            LoginButton(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                "塞钱进红包",
                money.isNotEmpty(),
                onClick = {
                    viewModel.setShowPayPasswordDialog(false)
                    if (type != 3 && amount.isEmpty()) {
                        // Types 1 and 2 need a packet count; this returns before the password step
                        // when it is empty.
                        Toast.makeText(this@SendGroupRedPacketActivity, "请输入红包个数", Toast.LENGTH_SHORT).show()
                        return@LoginButton
                    }
                    if (type == 3 && username.isEmpty()) {
                        // Type 3 needs a chosen recipient; the username is the value tested, not
                        // the user id.
                        Toast.makeText(this@SendGroupRedPacketActivity, "请选择领取红包的用户", Toast.LENGTH_SHORT).show()
                        return@LoginButton
                    }
                    PayPasswordCheckAction(this@Column, this@SendGroupRedPacketActivity)()
                })
            SpacerHeight(25.dp)
            Text(
                text = "未领取的红包，将于24小时后发起退款",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyle(color = Color(0xFF999999), fontSize = 12.sp)
            )
            SpacerHeight(120.dp)
        }
    }

    /**
     * Fills only the recipient fields and leaves the type unchanged; it runs for each
     * SelectReceiveEvent posted while the activity is registered.
     */
    @Subscribe
    fun onEvent(event: SelectReceiveEvent) {
        viewModel.setUserId(event.userId)
        viewModel.setUsername(event.username)
        viewModel.setHead(event.head)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the default EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    companion object {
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
}
