/*
 * Shows a toast and finishes the activity when the update result turns true.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.hjq.toast.Toaster

// Closes the screen once the notice update has succeeded.
@Composable
fun GroupNoticeDetailUpdateEffect(activity: GroupNoticeDetailActivity, updateResult: State<Boolean>) {
    // Keyed on the value, so the effect runs again only when the boolean changes, and a false
    // value does nothing.
    LaunchedEffect(updateResult.value) {
        if (updateResult.value) {
            Toaster.show("修改成功")
            activity.finish()
        }
    }
}
