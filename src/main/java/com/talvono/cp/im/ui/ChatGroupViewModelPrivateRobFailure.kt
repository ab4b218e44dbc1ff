/*
 * Failure callback that toasts the error's message, then posts an OpenRedPacketSuccessEvent on the
 * default EventBus.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.event.OpenRedPacketSuccessEvent
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus

class ChatGroupViewModelPrivateRobFailure : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Toaster.show(it.message)
        // The event carries false, which is what marks this path as a failure to subscribers.
        EventBus.getDefault().post(
            OpenRedPacketSuccessEvent(
                false
            )
        )
    }

    companion object {
        val INSTANCE: ChatGroupViewModelPrivateRobFailure = ChatGroupViewModelPrivateRobFailure()
    }
}
