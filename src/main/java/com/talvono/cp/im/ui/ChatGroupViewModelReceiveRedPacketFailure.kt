/*
 * Failure callback that toasts the error's message, then posts OpenRedPacketSuccessEvent(false) on
 * the default EventBus; one shared INSTANCE lives in the companion object.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.event.OpenRedPacketSuccessEvent
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus

class ChatGroupViewModelReceiveRedPacketFailure : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Toaster.show(it.message)
        EventBus.getDefault().post(
            OpenRedPacketSuccessEvent(
                false
            )
        )
    }

    companion object {
        val INSTANCE: ChatGroupViewModelReceiveRedPacketFailure = ChatGroupViewModelReceiveRedPacketFailure()
    }
}
