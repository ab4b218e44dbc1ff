/*
 * Tells the user the call was hung up, then destroys the call and finishes the screen one second
 * later. The coroutine lives in the activity's lifecycle scope.
 */
package com.talvono.cp.im.voice

import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay

// 显示挂断Toast并延迟退出
class ShowHangUpToastAction(
    private val activity: RtcGroupActivity
) : () -> Unit {
    override fun invoke() {
        activity.run {
            lifecycleScope.launchWhenCreated {
                Toaster.show("你已挂断通话")
                delay(1000)
                destroyRtc()
                finish()
            }
        }
    }
}
