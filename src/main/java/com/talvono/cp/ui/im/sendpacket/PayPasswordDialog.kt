package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.Composable
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.AnyPopDialogProperties
import com.talvono.cp.widget.DirectionState

// Shows the pay password popup from the bottom, with its content.
@Composable
fun PayPasswordDialog(
    amount: String,
    serviceCharge: String,
    confirm: (String) -> Unit,
    onDismiss: () -> Unit,
) = AnyPopDialog(
    properties = AnyPopDialogProperties(
        direction = DirectionState.BOTTOM,
    ),
    onDismissRequest = onDismiss,
) {
    // The fourth argument calls the same onDismiss that the popup uses for its own dismiss
    // requests.
    PayPasswordDialogContent(amount, serviceCharge, confirm, { onDismiss() })
}
