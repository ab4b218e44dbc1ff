package com.talvono.cp.im

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.CallEndEvent
import com.talvono.cp.event.CallMsgEvent
import com.talvono.cp.event.GroupDismissEvent
import com.talvono.cp.event.NewFriendEvent
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.custom.circlenotice.CircleNoticeMessageContent
import com.talvono.cp.im.custom.friendntf.FriendNtfMessageContent
import com.talvono.cp.im.custom.groupnotice.GroupNoticeMessageContent
import com.talvono.cp.im.custom.rccontactnft.RcContactNftMessageContent
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.talvono.cp.MyApplication
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * Fans SDK message events out to the listener lists held by manager.
 */
class ImManagerAdvancedMsgListener(private val manager: ImManager) : V2TIMAdvancedMsgListener() {
    
    override fun onRecvNewMessage(msg: V2TIMMessage?) {
        val message = MessageConvertUtil.parseMessage(msg)
        // 好友申请 - 新朋友小红点
        if (message is FriendNtfMessageContent && message.getData()?.operation == "apply") {
            EventBus.getDefault().post(NewFriendEvent(++manager.newFriendCount))
        }
        // 解散群 - 群聊页弹出已解散提示
        if (message is GroupNoticeMessageContent && message.getData()?.data?.type == "Dismiss") {
            EventBus.getDefault().post(GroupDismissEvent(message.getData()?.data?.groupId ?: ""))
        }
        
        if (message is CustomImCallMessageContent) {
            val callContent = message
            val callData = callContent.data
            
            // Only call messages with status 3 reach message listeners; every other call message,
            // including one with null data, is deleted from history.
            if (callData != null && callData.status == 3) {
                manager.mOnMessageListenerList.forEach { listener ->
                    listener.onMessageReceive(message)
                }
            } else {
                ImManager.instance.deleteHistoryMessage(message.v2TIMMessage)
            }
            
            // The CallMsgEvent and call notifications apply only to calls from others.
            if (!message.isSelf) {
                EventBus.getDefault().post(CallMsgEvent(callContent))
                
                val callState = callContent.data
                if (callState != null && callState.status == 3) {
                    // Status 3 removes any incoming-call notification still shown.
                    CallNotificationHelper.cancel(MyApplication.instance)
                    // The open call screen ends with the reason: rejected (finish type 3) or hung up
                    if (!message.isGroup && RtcManager.instance.targetId == message.senderId) {
                        EventBus.getDefault().post(CallEndEvent(if (callState.finishType == 3) 4 else 3))
                    }
                } else if (callState != null && callState.status == 1) {
                    // Status 1 shows an incoming-call notification only while backgrounded and
                    // when the user's allowCallMe is true.
                    if (AppForegroundBackgroundListener.isBackground) {
                        if (getUserInfo()?.allowCallMe == true) {
                            // 群通话只在当前账号被邀请时提醒
                            val shouldShow = when {
                                // One-to-one calls always qualify.
                                !message.isGroup -> true
                                callState.users.any { user -> user.userId == SwitchAccountManager.getCurrent()?.userId } -> true
                                else -> false
                            }
                            
                            if (shouldShow) {
                                CallNotificationHelper.showIncoming(MyApplication.instance, callContent)
                            }
                        }
                    }
                }
            }
        } else if (message is RcContactNftMessageContent) {
        } else if (message is CircleNoticeMessageContent) {
            // 圈子消息 - 圈子小红点
            manager.getCircleUnreadInfo()
        } else {
            manager.mOnMessageListenerList.forEach { listener ->
                listener.onMessageReceive(message)
            }
            
            // Own messages start with sound off; the mute lookup below can only turn it off, never
            // on.
            var isPlayAudio = !message.isSelf
            // Sound and notification are decided asynchronously once the conversation's mute state
            // arrives.
            manager.getConversationMute(message.targetId, message.isGroup, NewMessageMuteCallback(manager, Ref.BooleanRef().apply { element = isPlayAudio }, message, this))
        }
    }
    
    override fun onRecvC2CReadReceipt(receiptList: List<V2TIMMessageReceipt>?) {
    }
    
    override fun onRecvMessageReadReceipts(receiptList: List<V2TIMMessageReceipt>) {
        manager.mOnMessageReadReceiptListener.forEach { listener ->
            listener.onMessagesRead(receiptList)
        }
    }
    
    override fun onRecvMessageRevoked(msgID: String, operateUser: V2TIMUserFullInfo, reason: String?) {
        manager.mOnMessageListenerList.forEach { listener ->
            listener.onMessageRecall(msgID, operateUser)
        }
    }
    
    /**
     * Modified messages are re-parsed so listeners get the same bean type as for new ones.
     */
    override fun onRecvMessageModified(msg: V2TIMMessage) {
        manager.mOnMessageListenerList.forEach { listener ->
            listener.onMessageUpdate(MessageConvertUtil.parseMessage(msg))
        }
    }
    
    override fun onRecvMessageExtensionsChanged(msgID: String?, extensions: List<V2TIMMessageExtension>?) {
    }
    
    /**
     * Time in millis of the last message sound; NewMessageMuteCallback uses it to keep sounds at
     * least 500 ms apart.
     */
    var oldPlayTime = 0L
}
