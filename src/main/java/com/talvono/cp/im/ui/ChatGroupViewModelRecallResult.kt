/*
 * Result callback that shows a fixed-text toast only when the result is false; true does nothing.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

class ChatGroupViewModelRecallResult : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        if (!it) {
            Toaster.show("撤回失败")
        }
    }

    companion object {
        val INSTANCE: ChatGroupViewModelRecallResult = ChatGroupViewModelRecallResult()
    }
}
