/*
 * Reports the SDK call's outcome as a Boolean and, on success only, unregisters the message,
 * conversation and friend listeners held by the given ImManager.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMManager

class LogoutCallback(
    private val callback: (Boolean) -> Unit,
    private val manager: ImManager
) : V2TIMCallback {
    override fun onSuccess() {
        callback.invoke(true)
        // The caller's callback has already run here; each cast requires the ImManager field to
        // hold that listener type, or a ClassCastException is raised.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(manager.advancedMsgListener as V2TIMAdvancedMsgListener)
        V2TIMManager.getConversationManager().removeConversationListener(manager.conversationListener as V2TIMConversationListener)
        V2TIMManager.getFriendshipManager().removeFriendListener(manager.friendListener as V2TIMFriendshipListener)
    }

    /**
     * On error every listener stays registered.
     */
    override fun onError(code: Int, desc: String?) {
        callback.invoke(false)
    }
}
