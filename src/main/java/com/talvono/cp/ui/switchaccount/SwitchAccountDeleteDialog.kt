/*
 * Shows a dialog that asks whether to delete this account's saved login details, with a delete
 * button and the caller's callbacks.
 */
package com.talvono.cp.ui.switchaccount

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.talvono.cp.ui.im.dialog.ImDialogContent

@Composable
fun SwitchAccountDeleteDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest) {
        ImDialogContent(
            onDismissRequest,
            onConfirm,
            "确定删除此账号登录信息？",
            "删除"
        )
    }
}
