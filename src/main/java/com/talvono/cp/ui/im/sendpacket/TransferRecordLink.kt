/*
 * Renders the 转账记录 text link; on each tap, the click handler builds a new OpenTransferRecords
 * action, which opens BillActivity with the code 4.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.wallet.bill.BillActivity

class TransferRecordLink(private val activity: SendTransferActivity) {

    @Composable
    operator fun invoke() {
        // Padding comes after the click modifier, so the 15dp end gap is also part of the tappable
        // area.
        Text(
            text = "转账记录",
            modifier = Modifier
                .clickableNoRipper {
                    OpenTransferRecords(activity).invoke()
                }
                .padding(start = 0.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
            color = Color(0xFF333333),
            fontSize = 16.sp
        )
    }
}

/**
 * 转账记录: the bill list filtered to transfers.
 */
internal class OpenTransferRecords(private val activity: SendTransferActivity) : () -> Unit {
    override fun invoke() {
        BillActivity.launch(activity, 4)
    }
}
