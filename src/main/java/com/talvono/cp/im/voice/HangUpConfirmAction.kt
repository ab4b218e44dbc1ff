/*
 * Hides the hang-up dialog, shows a toast, waits one second, then finishes the activity and
 * destroys the RTC manager.
 */
package com.talvono.cp.im.voice

import androidx.lifecycle.lifecycleScope

import com.hjq.toast.Toaster

import kotlinx.coroutines.delay

class HangUpConfirmAction(private val activity: RtcGroupActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowConfirmHangUpDialog(false)
        activity.lifecycleScope.launchWhenCreated {
            Toaster.show("你已挂断通话")
            delay(1000)
            activity.finish()
            activity.rtcManager.destroy(activity)
        }
    }
}
