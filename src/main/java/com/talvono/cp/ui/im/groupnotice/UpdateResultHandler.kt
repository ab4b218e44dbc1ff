/*
 * Handles a successful save by showing a success toast and closing the screen.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.hjq.toast.Toaster

@Composable
internal fun handleUpdateResult(
    activity: GroupNoticeActivity,
    updateResult: State<Boolean>
) {
    // Keyed on the flag, so it runs whenever the flag changes; false does nothing.
    LaunchedEffect(updateResult.value) {
        if (updateResult.value) {
            Toaster.show("修改成功")
            activity.finish()
        }
    }
}
