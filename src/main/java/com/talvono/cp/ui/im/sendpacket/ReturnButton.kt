/*
 * Shows a blue clickable text on the transfer details screen only to the receiver of an unclaimed
 * transfer; tapping it calls ShowConfirmReturn, which raises the confirm-return prompt.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult

@Composable
fun ReturnButton(
    isMeReceive: State<Boolean>,
    isGroup: Boolean,
    detailResult: State<PrivateRedPacketDetailResult?>,
    detailResult2: State<GroupRedPacketDetailResult?>,
    activity: TransferDetailsActivity
) {
    if (isMeReceive.value) {
        // Only offered while the transfer is still unclaimed (status 0).
        if (!isGroup || detailResult2.value?.status == 0) {
            // The two status tests each apply to one kind: for a group, the outer test checks
            // detailResult2 and this one passes on isGroup, while for a private transfer the outer
            // test passes and this one checks detailResult. A detail not yet loaded fails its
            // test, so nothing is shown.
            if (isGroup || detailResult.value?.status == 0) {
                Text(
                    "退还",
                    modifier = Modifier
                        .clickableNoRipper(
                            onClick = ShowConfirmReturn(activity)
                        )
                        .padding(0.dp, 0.dp, 15.dp, 0.dp),
                    color = Color(0xFF2D68FF),
                    fontSize = 16.sp
                )
            }
        }
    }
}
