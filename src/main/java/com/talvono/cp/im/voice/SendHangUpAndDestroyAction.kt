/*
 * Hang-up handler that sends a hang-up message with 3 as its last argument. Once the activity is
 * at least created, it shows a toast and, after one second, tears down RTC and finishes.
 */
package com.talvono.cp.im.voice

import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay

internal class SendHangUpAndDestroyAction(
    private val defaultType: Int,
    private val targetId: String,
    private val name: String,
    private val image: String,
    private val activity: RtcActivity,
) : () -> Unit {
    override fun invoke() {
        RtcManager.instance.sendHangUpMessage(defaultType, targetId, name, image, 3)
        activity.lifecycleScope.launchWhenCreated {
            Toaster.show("你已挂断通话")
            delay(1000)
            // Here destroyRtc runs before finish, the reverse of the order in
            // finishAndDestroyAfterDelay.
            activity.destroyRtc()
            activity.finish()
        }
    }
}
