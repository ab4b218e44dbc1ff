package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.Composable
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.AnyPopDialogProperties
import com.talvono.cp.widget.DirectionState

// Red packet password dialog: wraps the shared content in a bottom-anchored popup dialog.
@Composable
fun PayPasswordRedPacketDialog(
    title: String,
    amount: String,
    feeText: String,
    balance: String,
    transferFee: String,
    confirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The popup's dismiss request and the content's own close path both call the caller's
    // onDismiss.
    AnyPopDialog(
        properties = AnyPopDialogProperties(
            direction = DirectionState.BOTTOM
        ),
        onDismissRequest = onDismiss
    ) {
        // All values pass through unchanged; confirm receives whatever String the content passes
        // it.
        PayPasswordRedPacketDialogContent(
            title = title,
            amount = amount,
            feeText = feeText,
            balance = balance,
            transferFee = transferFee,
            confirm = confirm,
            onDismiss = { onDismiss() }
        )
    }
}
