/*
 * Runs the IM layer end to end on one process-wide ImManager. User a logs in and sends user b a
 * text, a custom message wrapping a TgsBean and a second text, then recalls the second text. Only
 * then does b log in, with its listeners already attached. The second test builds custom messages
 * locally from JSON holding only a businessID and checks which bean class
 * MessageConvertUtil.parseMessage returns for each.
 */
package com.talvono.cp

import com.google.gson.Gson
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.tgs.TgsBean
import com.talvono.cp.im.custom.tgs.TgsContentMessage
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job C3: a text and a custom message that one user sends through ImManager reach the other user's listeners
 *  with their conversation and unread count; a third, revoked, arrives as revoked and counts no more.
 *  The IM stand-in is one client per process, so the two users take turns on it. */
class ImTest : AppTest() {
    @Test
    fun messagesReachTheOtherUser() {
        // Each registration makes the new account current, so the user id is read right after it;
        // the second part of a's result is the signature that im.login takes with a's id below.
        val (_, sigA) = registerByPhone()
        val a = SwitchAccountManager.getCurrent()!!.userId
        registerByPhone()
        // b stays the current account from here on, which is why the later login with
        // getCurrentImToken() logs b in.
        val b = SwitchAccountManager.getCurrent()!!.userId
        val im = ImManager.getInstance()
        im.login(a, sigA) {}
        await { im.isLogin().takeIf { it } }
        val sent = ArrayList<BaseMessageBean>()
        // Any send error ends the test at once: error() throws with the code it got.
        val failed = { _: BaseMessageBean, code: Int -> error("send failed: $code") }
        im.sendTextMessage(id = b, inputText = "hello", onSuccessCallback = { sent += it }, onErrorCallback = failed)
        val tgs = Gson().toJson(CustomResponse(TgsBean(2, 7), TgsContentMessage.BUSINESS_ID))
        im.sendCustomMessage(b, false, im.buildCustomMessageData(tgs), onSuccessCallback = { sent += it }, onErrorCallback = failed)
        im.sendTextMessage(id = b, inputText = "oops", onSuccessCallback = { sent += it }, onErrorCallback = failed)
        // sent fills from the success callbacks; the test reads index 2 as the "oops" message and
        // indexes 0 and 1 as the text and the custom one.
        await { sent.takeIf { it.size == 3 } }
        var recalled: Boolean? = null
        im.recallMessage(sent[2].v2TIMMessage, "") { recalled = it }
        // check throws if the recall callback reported false, so a failed recall fails here rather
        // than at the revoked-state assertions.
        check(await { recalled })

        // Keyed by msgId so each sent bean can be matched to its received copy; revokedBy maps a
        // recalled message id to the operator's userID.
        val received = LinkedHashMap<String, BaseMessageBean>()
        val revokedBy = HashMap<String, String>()
        var conv: V2TIMConversation? = null
        im.addMessageListener(object : ImManager.OnMessageListener {
            override fun onMessageReceive(message: BaseMessageBean) { received[message.msgId!!] = message }
            override fun onMessageUpdate(message: BaseMessageBean) {}
            override fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo) { revokedBy[msgID] = operateUser.userID }
        })
        im.addConversationListener(object : ImManager.OnConversationListener {
            override fun onConversationInfoUpdate(conversationInfoList: List<V2TIMConversation>) = onConversationInfoAdd(conversationInfoList)
            override fun onConversationInfoAdd(conversationInfoList: List<V2TIMConversation>) {
                // Only a's one-to-one conversation is kept; a batch without it leaves the last
                // seen value in place.
                conv = conversationInfoList.firstOrNull { it.conversationID == "c2c_$a" } ?: conv
            }
            override fun onConversationInfoDelete(conversationInfoList: List<String>) {}
            override fun onTotalUnreadMessageCountUpdate(count: Int) {}
        })
        im.login(SwitchAccountManager.getCurrentImToken()) // b, as the app logs in: its listeners join
        // All conditions are polled together: the recall notice for the third message, three
        // received messages including the revoked one, and an unread count of 2 both on the
        // conversation and in im.msgCount, since the revoked message no longer counts.
        await { revokedBy[sent[2].msgId!!]?.takeIf { received.size == 3 && conv?.unreadCount == 2 && im.msgCount.value == 2L } }
        // Destructured in send order; getValue throws if any sent message never arrived.
        val (text, sticker, gone) = sent.map { received.getValue(it.msgId!!) }
        assertEquals(listOf("hello", a, "c2c_$a"), (text as TextMessageBean).run { listOf(this.text, senderId, conversationId) })
        assertEquals(listOf(TgsBean(2, 7), a, "c2c_$a"), (sticker as TgsContentMessage).run { listOf(value, senderId, conversationId) })
        assertEquals(a, revokedBy[gone.msgId!!])
        // The conversation's last message is the revoked one, and a's own sent copy also parses
        // with the revoke state.
        val last = MessageConvertUtil.parseMessage(conv!!.lastMessage)
        val revoked = BaseMessageBean.MSG_STATUS_REVOKE
        assertEquals(listOf(gone.msgId, revoked, revoked), listOf(last.msgId, last.state, MessageConvertUtil.parseMessage(gone.v2TIMMessage).state))
    }

    /** Each custom businessID becomes its content class; an unknown one is shown as text. */
    @Test
    fun customMessagesBecomeTheirContentClasses() {
        // Expected simple class name per businessID; IM:Call and IM:GroupCall share one class, and
        // the unknown IM:NoSuchType falls back to TextMessageBean.
        val classes = mapOf("IM:FriendNtf" to "FriendNtfMessageContent", "IM:Friend:Card" to "FriendCardMessageContent",
            "IM:GRP:Expire:Notice" to "GroupExpireNoticeMessageContent", "IM:GRP:Send" to "GroupSendMessageContent",
            "IM:GRP:Rob" to "GroupRobMessageContent", "IM:GRP:Rob5" to "GroupRob5MessageContent",
            "IM:GroupHelper" to "GroupHelperMessageContent", "IM:GroupNotice" to "GroupNoticeMessageContent",
            "IM:GRP:RobEnd" to "GroupRedPacketEndMessageContent", "IM:User:Flower:Expire" to "UserFlowerExpireMessageContent",
            "IM:User:Flower:Expire5" to "UserFlowerExpire5MessageContent", "IM:User:Flower:Send" to "UserFlowerSendMessageContent",
            "IM:User:Flower:Send5" to "UserFlowerSend5MessageContent", "IM:NotFriend" to "NotFriendMessageContent",
            "IM:Notice" to "NoticeMessageContent", "Wallet:Recharge" to "WalletRechargeMessageContent",
            "Wallet:Withdraw" to "WalletWithdrawMessageContent", "Im:User:Disable" to "UserDisableMessageContent",
            "RC:InfoNtf" to "RCInfoNtfMessageContent", "IM:Mix" to "GroupMixMessageContent",
            "IM:User:Flower:Rob" to "UserFlowerReceiveMessageContent", "IM:User:Flower:Rob5" to "UserFlowerReceive5MessageContent",
            "IM:Card" to "ImCardMessageContent", "IM:User:Flower:Expire:Notice" to "CustomUserFlowerExpireNoticeContent",
            "IM:GrpNtf" to "ImGroupNtfMessageContent", "IM:GRP:Expire5" to "CustomGrpExpireMessageContent",
            "IM:Dice" to "DiceMessageContent", "RC:ContactNtf" to "RcContactNftMessageContent",
            "IM:Circle:Notice" to "CircleNoticeMessageContent", "IM:Screenshot" to "ScreenshotMessageContent",
            "IM:Tgs" to "TgsContentMessage", "IM:Call" to "CustomImCallMessageContent",
            "IM:GroupCall" to "CustomImCallMessageContent", "IM:NoSuchType" to "TextMessageBean")
        // Each message is created locally and never sent, with a body holding only the businessID;
        // mapValues keeps the keys, so the two maps can be compared whole and a failure shows
        // every mismatch.
        val parsed = classes.mapValues { (id, _) ->
            val message = V2TIMManager.getMessageManager().createCustomMessage("""{"businessID":"$id"}""".toByteArray())
            MessageConvertUtil.parseMessage(message).javaClass.simpleName
        }
        assertEquals(classes, parsed)
    }
}
