/*
 * Failure callback that shows the error's message as a toast, shared through one INSTANCE.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

class ChatGroupViewModelPrivateDetailFailure : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Toaster.show(it.message)
    }

    companion object {
        val INSTANCE: ChatGroupViewModelPrivateDetailFailure = ChatGroupViewModelPrivateDetailFailure()
    }
}
