/*
 * Hosts the Compose screen for sending a red packet to one user. onCreate reads the target id, may
 * prefetch user info, then observes view-model LiveData for money, remark, fee, balance and send
 * status. Edits flow through handler objects into the view model and return as observed state. A
 * non-empty fee shows the payment dialog, and a Success status closes the screen.
 */
package com.talvono.cp.ui.im.sendpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.http.ResultState

class SendPrivateRedPacketActivity : AppCompatActivity() {

    /**
     * Created lazily and scoped to this activity, so it outlives configuration changes; the
     * handler classes reach it through the activity.
     */
    val viewModel: SendPrivateRedPacketViewModel by viewModels()

    private var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent?.getStringExtra("userId") ?: ""
        // User info is only requested for a non-empty id not starting with "ct"; for example
        // "ct123" or "" skip the request.
        if (!userId.startsWith("ct") && userId.isNotEmpty()) {
            viewModel.getUserInfo(userId)
        }
        // Lets the content draw behind the system bars instead of being inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val money by viewModel.money.observeAsState("")
            val keyboardController = LocalSoftwareKeyboardController.current
            val sendRedPacketStatus by viewModel.sendRedPacketStatus.observeAsState()
            // Keyed on the status, so it reruns on each new status value and finishes only on
            // Success.
            LaunchedEffect(sendRedPacketStatus) {
                if (sendRedPacketStatus is ResultState.Success) {
                    finish()
                }
            }
            val fee by viewModel.fee.observeAsState()
            val feeText by viewModel.feeText.observeAsState("")
            val balance by viewModel.balance.observeAsState("0.00")
            val remark by viewModel.remark.observeAsState("")
            // The dialog is composed while fee is neither null nor empty; both callbacks clear the
            // dialog flag first, and confirm then sends to userId with the value the dialog passes
            // back.
            if (fee.isNullOrEmpty().not()) {
                val title = resources.getString(R.string.app_name) + "红包"
                PayPasswordRedPacketDialog(
                    title,
                    money,
                    feeText ?: "",
                    balance,
                    fee ?: "",
                    { viewModel.setShowPayPasswordDialog(false); viewModel.sendRedPacket(userId, it) },
                    { viewModel.setShowPayPasswordDialog(false); }
                )
            }
            MaterialTheme {
                RedPacketContent(
                    keyboardController,
                    this,
                    money,
                    remark,
                )
            }
        }
    }

    companion object {
        /**
         * Builds an intent carrying userId and, only when given, convId, then starts it from the
         * caller's context.
         */
        fun launch(context: Context, userId: String, convId: String? = null) {
            val intent = Intent(context, SendPrivateRedPacketActivity2::class.java).apply {
                putExtra("userId", userId)
                convId?.let { putExtra("convId", it) }
            }
            context.startActivity(intent)
        }
    }
}

// Tapping anywhere outside the inputs hides the soft keyboard.
@Composable
private fun RedPacketContent(
    keyboardController: SoftwareKeyboardController?,
    activity: SendPrivateRedPacketActivity,
    money: String,
    remark: String,
) {
    // pointerInput is keyed on Unit, so the tap detector starts once and is not restarted on
    // recomposition.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapsToHideKeyboard(keyboardController) }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = FinishOnBack(activity)) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
            // The weighted spacer takes the leftover width, pushing the history link to the right
            // end.
            Spacer(modifier = Modifier.weight(1f))
            HistoryLink(activity)
        }
        // The field shows the money value passed in; typed text appears only after the view
        // model's LiveData emits it and this field recomposes.
        OutlinedTextField(
            value = money,
            onValueChange = MoneyChangeHandler(activity),
            modifier = Modifier.fillMaxWidth()
        )
        // Same round trip as the money field, through the remark setter and remark LiveData.
        OutlinedTextField(
            value = remark,
            onValueChange = RemarkChangeHandler(activity),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
