/*
 * Renders the confirm text as a tap target that opens the transfer prompt by setting the shared
 * dialog flag to true. It stays pale and disabled until a member is selected.
 */
package com.talvono.cp.ui.im.grouptransfer

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult

@Composable
fun ConfirmButton(
    isShowTransferHintDialog: MutableState<Boolean>,
    currentSelect: GroupNumberResult?
) {
    Text(
        text = "确认",
        modifier = Modifier
            .clickableNoRipper(
                enabled = currentSelect != null,
                onClick = remember(isShowTransferHintDialog) {
                    ShowDialogAction(isShowTransferHintDialog)
                }
            )
            .padding(end = 16.dp),
        color = if (currentSelect == null) Color(0xFFFFB0C0) else Color(0xFFFE2C55),
        fontSize = 17.sp
    )
}
