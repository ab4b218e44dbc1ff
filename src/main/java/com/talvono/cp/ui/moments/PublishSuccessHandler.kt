/*
 * Does nothing while the result is false. Otherwise it finishes the activity, sets the companion
 * isSuccess flag and shows a toast.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

// Closes the screen once publishing has succeeded
class PublishSuccessHandler(
    private val activity: PublishMomentActivity,
    private val resultState: State<Boolean>
) {
    fun invoke() {
        if (resultState.value) {
            activity.finish()
            PublishMomentActivity.isSuccess = true
            Toaster.show("发布成功")
        }
    }
}
