/*
 * Shows a Compose screen for transferring money to one recipient, who is either given in the
 * launch intent or picked in GroupMemberActivity and reported back as a SelectReceiveEvent on
 * EventBus. Recipient details, amount, remark, fee, balance and send status live in
 * SendTransferViewModel as LiveData. The screen observes them and writes edits back through two
 * small handler classes. Once a fee value is present, a pay-password dialog appears, and
 * confirming it calls sendRedPacket with the group id. A successful send status finishes the
 * activity, and a shared flag on GroupMemberActivity can also close it on resume.
 */
package com.talvono.cp.ui.im.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import coil3.compose.AsyncImage
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.SelectReceiveEvent
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SendTransferActivity : AppCompatActivity() {

    /**
     * Shared with the nested change handlers, which write every field edit into it.
     */
    internal val viewModel: SendTransferViewModel by viewModels()
    /**
     * Stays empty for a one-to-one transfer; it decides isPrivate and is passed to sendRedPacket
     * on confirm.
     */
    private var groupId = ""

    override fun onResume() {
        super.onResume()
        // GroupMemberActivity.flag is shared static state; whenever it is true on a resume,
        // including the return from the recipient picker, this screen closes itself.
        if (GroupMemberActivity.flag) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared first so that a true value left by an earlier picker session does not close this
        // new screen on its first onResume.
        GroupMemberActivity.flag = false
        // Registered here so that onEvent receives the recipient chosen in GroupMemberActivity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        groupId = intent?.getStringExtra("groupId") ?: ""
        val userId = intent?.getStringExtra("userId") ?: ""
        // launch puts no "no" extra, so this is empty for intents built by launch.
        val no = intent?.getStringExtra("no") ?: ""
        val userName = intent?.getStringExtra("userName") ?: ""
        val userHad = intent?.getStringExtra("userHad") ?: ""
        val convId = intent.getStringExtra("convId")
        // A known recipient fills the view model at once and has their details fetched; with no
        // userId, the picker is opened in single-select mode and the recipient arrives later
        // through onEvent.
        if (userId.isNotEmpty()) {
            viewModel.setUsername(userName)
            viewModel.setUserId(userId)
            viewModel.setHead(userHad)
            viewModel.setUserNo(no)
            viewModel.getUserInfo()
        } else {
            GroupMemberActivity.launch(
                this,
                groupId,
                7,
                SelectType.RADIO,
                "选择收款方"
            )
        }
        // An empty groupId, as with launch's default, marks the transfer as private.
        viewModel.isPrivate = groupId.isEmpty()
        viewModel.convId = convId
        // Lets the Compose content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val keyboardController = LocalSoftwareKeyboardController.current
            val remark by viewModel.remark.observeAsState("")
            val username by viewModel.username.observeAsState("")
            val userNo by viewModel.userNo.observeAsState("")
            val head by viewModel.head.observeAsState("")
            val money by viewModel.money.observeAsState("")
            val sendRedPacketStatus by viewModel.sendRedPacketStatus.observeAsState()
            // Keyed on the status, so it reruns on each new value; only Success finishes the
            // screen, so other states keep it open.
            LaunchedEffect(sendRedPacketStatus) {
                if (sendRedPacketStatus is ResultState.Success) {
                    finish()
                }
            }
            val balance by viewModel.balance.observeAsState("0.00")
            val fee by viewModel.fee.observeAsState()
            val feeText by viewModel.feeText.observeAsState("")
            // The dialog shows whenever fee holds a non-empty string, such as "0.10"; a null or ""
            // fee hides it.
            if (!fee.isNullOrEmpty()) {
                val title = "向${getDisPlayName(userId, username)}转账"
                PayPasswordRedPacketDialog(
                    title,
                    money,
                    feeText ?: "",
                    balance,
                    fee ?: "",
                    {
                        // On confirm, the dialog is hidden first, then the transfer is sent with
                        // the value the dialog passes back and the activity's groupId.
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.sendRedPacket(groupId, it)
                    }
                ) {
                    // The dismiss path only hides the dialog; nothing is sent.
                    viewModel.setShowPayPasswordDialog(false)
                }
            }
            MaterialTheme {
                SendTransferScreen(
                    keyboardController,
                    this,
                    head,
                    username,
                    userNo,
                    money,
                    remark
                )
            }
        }
    }

    @Subscribe
    fun onEvent(event: SelectReceiveEvent) {
        // The event's values replace whatever recipient was set from the intent; the user number
        // may be overwritten again below.
        viewModel.setUserId(event.userId)
        viewModel.setUsername(event.username)
        viewModel.setHead(event.head)
        viewModel.setUserNo(event.no)
        // A stored friend record, looked up by the picked user and the current user's id,
        // overrides the event's number. With no record, the event's number stays. A record whose
        // no is null sets it to an empty string.
        lifecycleScope.launch(Dispatchers.Main) {
            val friendDao = AppDatabase.getDatabase(this@SendTransferActivity).getFriendDao()
            val friend = friendDao.getFriend(event.userId, getUserInfo()?.id.toString())
            if (friend != null) {
                viewModel.setUserNo(friend.no ?: "")
            }
        }
    }

    /**
     * Forwards each edit of the amount field into the view model, whose money LiveData then flows
     * back into the field.
     */
    class MoneyChangeHandler(private val activity: SendTransferActivity) : (String) -> Unit {

        override fun invoke(it: String) {
            activity.viewModel.setMoney(it)
        }
    }

    /**
     * Same pattern as MoneyChangeHandler, for the remark text.
     */
    class RemarkChangeHandler(private val activity: SendTransferActivity) : (String) -> Unit {

        override fun invoke(it: String) {
            activity.viewModel.setRemark(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset so that the shared flag does not carry over into the next SendTransferActivity.
        GroupMemberActivity.flag = false
        // Pairs with the register call in onCreate, so that a destroyed activity gets no further
        // events.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun launch(
            context: Context,
            groupId: String = "",
            userId: String = "",
            userName: String = "",
            userHad: String = "",
            convId: String? = null
        ) {
            val intent = Intent(context, SendTransferActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", userName)
            intent.putExtra("userHad", userHad)
            // Added only when given, so onCreate reads null rather than an empty string when it is
            // omitted.
            if (convId != null) {
                intent.putExtra("convId", convId)
            }
            context.startActivity(intent)
        }
    }
}

/**
 * Stateless layout: every value comes from the activity's observed LiveData, and edits go back
 * through the handler classes.
 */
@Composable
private fun SendTransferScreen(
    keyboardController: SoftwareKeyboardController?,
    activity: SendTransferActivity,
    head: String?,
    username: String?,
    userNo: String?,
    money: String?,
    remark: String?
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Tapping anywhere on the screen closes the keyboard
                hideKeyboardOnTap(keyboardController)
            }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Closing here skips the transfer entirely; nothing is sent.
            IconButton(onClick = { activity.finish() }) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
            TransferRecordLink(activity)()
        }
        Row(modifier = Modifier.padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
            // The avatar is loaded by Coil from head and clipped to a 40dp circle; a null head
            // leaves it blank.
            AsyncImage(model = head, contentDescription = null, modifier = Modifier.size(40.dp).clip(CircleShape))
            SpacerWidth(8.dp)
            Column {
                Text(username.orEmpty())
                Text(userNo.orEmpty(), color = Color(0xFF999999), fontSize = 12.sp)
            }
        }
        SpacerHeight(20.dp)
        Text("转账金额", color = Color(0xFF333333), fontSize = 16.sp, modifier = Modifier.padding(horizontal = 15.dp))
        // The shown value is the observed money, and each keystroke reaches setMoney through
        // MoneyChangeHandler, so the view model decides what text sticks.
        MyTextFiled(
            value = money.orEmpty(),
            onValueChange = SendTransferActivity.MoneyChangeHandler(activity),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
            placeholder = { Text("0.00", color = Color(0xFF999999), fontSize = 16.sp) },
            trailingIcon = { Text("元", color = Color(0xFF333333), fontSize = 16.sp) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            isShowRight = true
        )
        // Optional remark; it has no keyboard type or trailing unit, unlike the amount field.
        MyTextFiled(
            value = remark.orEmpty(),
            onValueChange = SendTransferActivity.RemarkChangeHandler(activity),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
            placeholder = { Text("添加转账留言", color = Color(0xFF999999), fontSize = 16.sp) }
        )
        SpacerHeight(40.dp)
        // Enabled only while the amount string is non-empty, so even "0" enables it; the click
        // goes to PayPasswordGate.
        CommonButton(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp),
            enabled = !money.isNullOrEmpty(),
            text = "转账",
            onClick = PayPasswordGate(this, activity)
        )
    }
}
