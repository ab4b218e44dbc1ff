package com.talvono.cp

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job C3: a text that one user sends through ImManager reaches the other user's message listener.
 *  The IM stand-in is one client per process, so the two users take turns on it. */
class ImTest : AppTest() {
    @Test
    fun textReachesTheOtherUser() {
        val (_, sigB) = registerByPhone()
        val b = SwitchAccountManager.getCurrent()!!.userId
        registerByPhone()
        val a = SwitchAccountManager.getCurrent()!!.userId
        val im = ImManager.getInstance()
        im.login(SwitchAccountManager.getCurrentImToken())
        await { im.isLogin().takeIf { it } }
        var sent: BaseMessageBean? = null
        im.sendTextMessage(id = b, inputText = "hello", onSuccessCallback = { sent = it }, onErrorCallback = { _, code -> error("send failed: $code") })
        await { sent }

        val received = ArrayList<BaseMessageBean>()
        im.addMessageListener(object : ImManager.OnMessageListener {
            override fun onMessageReceive(message: BaseMessageBean) { received += message }
            override fun onMessageUpdate(message: BaseMessageBean) {}
            override fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo) {}
        })
        im.login(b, sigB) {}
        val text = await { received.firstOrNull { it is TextMessageBean } } as TextMessageBean
        assertEquals("hello from $a", "${text.text} from ${text.senderId}")
    }

    /** Each custom businessID becomes its content class; an unknown one is shown as text. */
    @Test
    fun customMessagesBecomeTheirContentClasses() {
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
        val parsed = classes.mapValues { (id, _) ->
            val message = V2TIMManager.getMessageManager().createCustomMessage("""{"businessID":"$id"}""".toByteArray())
            MessageConvertUtil.parseMessage(message).javaClass.simpleName
        }
        assertEquals(classes, parsed)
    }
}
