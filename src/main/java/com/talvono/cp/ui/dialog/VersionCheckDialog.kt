/*
 * Shows a modal prompt offering an app update, with a title, the caller's release notes and one or
 * two action buttons. The isForcedUpgrade flag drives both the dialog's dismissal rules and
 * whether the postpone button is drawn. Tapping the confirm button first requests storage
 * permission through XXPermissions, and onConfirm runs only after that request reports every
 * permission granted. The dialog never closes itself; the caller must stop composing it in its
 * callbacks.
 */
package com.talvono.cp.ui.dialog

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.widget.SpacerHeight
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * Stateless: visibility is owned by the caller, who removes it from composition in
 * onDismissRequest, onCancel or onConfirm.
 */
@Composable
fun VersionCheckDialog(
    version: String,
    content: String,
    isForcedUpgrade: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // With isForcedUpgrade false, back press and outside taps both call onDismissRequest; with it
    // true, neither does, so the confirm button is the only way out.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = !isForcedUpgrade,
            dismissOnClickOutside = !isForcedUpgrade
        )
    ) {
        // Read here inside composition because the click lambda below runs outside any composable
        // scope, where LocalContext cannot be read.
        val context = LocalContext.current
        // Fixed 300dp card; its height follows the content, so long release notes make the dialog
        // taller.
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(16.dp)),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            SpacerHeight(24.dp)
            Text(
                text = "发现新版本",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xff07090a),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )

            SpacerHeight(16.dp)
            // The 24dp horizontal padding on each side leaves 252dp for the release notes, which
            // wrap and stay centred.
            Text(
                text = content,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                style = TextStyle(
                    color = Color(0xff9ea1a9),
                    fontSize = 14.sp
                ),
                textAlign = TextAlign.Center
            )

            SpacerHeight(24.dp)
            HorizontalDivider(
                thickness = 0.5f.dp,
                color = Color(0xfff2f2f2)
            )
            // Both buttons take weight 1f, so they split the row width. When forced, the confirm
            // button alone gets the full 300dp.
            Row(
                modifier = Modifier.height(44.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A forced upgrade offers no way to postpone
                if (!isForcedUpgrade) {
                    // Because clickableNoRipper comes before the size modifiers, the whole
                    // weighted cell is tappable, while wrapContentSize only centres the label
                    // inside it.
                    Text(
                        text = "稍后再说",
                        modifier = Modifier
                            .clickableNoRipper { onCancel() }
                            .fillMaxHeight()
                            .weight(1f)
                            .wrapContentSize(Alignment.Center),
                        color = Color(0xff9ea1a9),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                    VerticalDivider(
                        thickness = 0.5f.dp,
                        color = Color(0xfff2f2f2)
                    )
                }
                // Each tap starts a new permission request. If the permission is already held, the
                // library's grant callback should follow without a prompt.
                Text(
                    text = "立即更新",
                    modifier = Modifier
                        .clickableNoRipper {
                            // Storage permission is required before the update proceeds
                            XXPermissions.with(context)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .interceptor(PermissionInterceptor())
                                .request(object : OnPermissionCallback {
                                    // With a single requested permission, allGranted is true
                                    // exactly when that permission was granted.
                                    override fun onGranted(
                                        permissions: MutableList<String>,
                                        allGranted: Boolean
                                    ) {
                                        if (allGranted) {
                                            // Confirmation is reported only after the grant. The
                                            // dialog stays on screen until the caller hides it.
                                            onConfirm()
                                        }
                                    }

                                    // On denial, onConfirm is not called and the dialog stays
                                    // open, so the user can tap again.
                                    override fun onDenied(
                                        permissions: MutableList<String>,
                                        doNotAskAgain: Boolean
                                    ) {
                                        // Defers to OnPermissionCallback's default denial
                                        // handling. Any user-facing explanation comes from the
                                        // PermissionInterceptor passed above.
                                        super.onDenied(permissions, doNotAskAgain)
                                    }
                                })
                        }
                        .fillMaxHeight()
                        .weight(1f)
                        .wrapContentSize(Alignment.Center),
                    color = Color(0xffff336d),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Previews the forced-upgrade layout, which shows only the confirm button and a five-line release
 * note.
 */
@Composable
@Preview
private fun VersionCheckDialogPreview() {
    // After the named version argument, the rest are positional: content, isForcedUpgrade, then
    // onDismissRequest, onConfirm and onCancel as no-ops.
    VersionCheckDialog(
        version = "1212",
        "1.xxxxx\n" +
                "2.xxxx\n" +
                "3333\n" +
                "11\n" +
                "11", true, {}, {}, {})
}
