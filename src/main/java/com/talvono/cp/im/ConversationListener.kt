package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener

/**
 * Forwards each conversation event unchanged to every listener in mConversationListenerList.
 */
class ConversationListener(private val manager: ImManager) : V2TIMConversationListener() {
    
    override fun onNewConversation(conversationList: List<V2TIMConversation>) {
        manager.mConversationListenerList.forEach { listener ->
            listener.onConversationInfoAdd(conversationList)
        }
    }
    
    override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
        manager.mConversationListenerList.forEach { listener ->
            listener.onConversationInfoUpdate(conversationList)
        }
    }
    
    override fun onConversationDeleted(conversationIDList: List<String>) {
        manager.mConversationListenerList.forEach { listener ->
            listener.onConversationInfoDelete(conversationIDList)
        }
    }
    
    /**
     * toInt keeps only the low 32 bits, so 2147483648 would arrive as -2147483648.
     */
    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        manager.setMsgCount(totalUnreadCount)
        manager.mConversationListenerList.forEach { listener ->
            listener.onTotalUnreadMessageCountUpdate(totalUnreadCount.toInt())
        }
    }
}
