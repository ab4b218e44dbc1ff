package com.talvono.cp

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.IntOffset
import com.talvono.cp.im.custom.screenshot.ScreenshotMessageContent
import com.talvono.cp.im.ui.MessageOperationPopup
import com.talvono.cp.im.ui.MergeChatHistoryActivity
import com.talvono.cp.im.ui.RecallMessageWidget
import com.talvono.cp.im.ui.bean.MergeMessageBean
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.ui.userdetails.VoiceCallAction
import androidx.compose.runtime.mutableStateOf
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.Ref
import com.talvono.cp.im.ui.chatbg.SystemChatBgActivity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.ConversationViewModel
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.im.ui.C2CChatActivity
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.ui.im.RedPacketReceiveDialog
import androidx.fragment.app.DialogFragment
import com.talvono.cp.util.MessageReadReceiptsUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import stubserver.Group
import stubserver.Member
import stubserver.RedPacket
import stubserver.custom
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

/** Jobs C1-C4, C8 and C15: the chat view models and screen against the stand-ins; the other person is
 *  played through the IM stand-in server's own endpoints, since the IM client is one per process. */
class ChatTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private class Peer(val id: String, sig: String) {
        private var session: String? = null
        init { session = im("login", mapOf("userID" to id, "userSig" to sig))!!.asJsonObject["session"].asString }

        fun im(path: String, body: Any): JsonElement? {
            val c = URL("http://127.0.0.1:${server.port}/imstub/$path").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            session?.let { c.setRequestProperty("X-Im-Session", it) }
            c.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
            val o = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
            check(o["code"].asInt == 0) { o.toString() }
            return o["data"]
        }

        fun send(text: String, to: String) = im("send", mapOf("message" to mapOf("elemType" to 1, "needReadReceipt" to true,
            "textElem" to mapOf("text" to text), (if (to.startsWith("g")) "groupID" else "receiver") to to.removePrefix("g"))))
    }

    /** A peer, and this app logged in to IM as a second user. */
    private fun twoUsers(): Pair<Peer, String> {
        val (_, sig) = registerByPhone()
        val peer = Peer(SwitchAccountManager.getCurrent()!!.userId, sig)
        registerByPhone()
        val me = SwitchAccountManager.getCurrent()!!.userId
        ImManager.getInstance().login(SwitchAccountManager.getCurrentImToken())
        await { (ImManager.getInstance().isLogin() && V2TIMManager.getInstance().loginUser == me).takeIf { it } }
        return peer to me
    }

    /** A group [owner] leads, with [others] as plain members. */
    private fun group(owner: String, vararg others: String) = synchronized(server.store) {
        server.store.nextId().also { id ->
            server.store.groups[id] = Group(id, id, "g", owner).apply { members[owner] = Member(owner, 1); others.forEach { members[it] = Member(it, 3) } }
        }
    }

    private fun texts(list: List<BaseMessageBean>) = list.map { (it as TextMessageBean).text }

    /** The peer, and the view model of this user's chat with it after its first page, which holds the peer's "hi". */
    private fun c2cAfterHi(): Triple<Peer, ChatC2CViewModel, BaseMessageBean> {
        val (peer, me) = twoUsers()
        peer.send("hi", me)
        val vm = ChatC2CViewModel().apply { userId = peer.id; init() }
        vm.loadOldMessage(peer.id, true)
        return Triple(peer, vm, await { vm.messageList.firstOrNull()?.takeIf { !vm.isFirstPullMessage } })
    }

    /** The peer as a member of this user's group, this user, and the group chat's view model after its first page,
     *  which holds the peer's "hello". */
    private fun groupAfterHello(): Triple<Peer, String, ChatGroupViewModel> {
        val (peer, me) = twoUsers()
        val groupId = group(me, peer.id)
        peer.send("hello", "g$groupId")
        val vm = ChatGroupViewModel().apply { this.groupId = groupId; init() }
        vm.loadOldMessage(groupId, true)
        await { vm.messageList.firstOrNull()?.takeIf { !vm.isFirstPullMessage } }
        return Triple(peer, me, vm)
    }

    /** History pages, a received and a sent message land in one list, oldest first. */
    @Test
    fun c2cPagesMergeWithReceivedAndSentMessages() {
        val (peer, me) = twoUsers()
        (1..25).forEach { peer.send("m$it", me) }
        val vm = ChatC2CViewModel().apply { userId = peer.id; init() }
        vm.loadOldMessage(peer.id, true)
        await { vm.messageList.takeIf { it.size == 20 } }
        vm.loadOldMessage(peer.id, true)
        await { vm.messageList.takeIf { it.size == 25 } }
        peer.send("live", me)
        await { vm.messageList.takeIf { it.size == 26 } }
        vm.sendMessageText("mine")
        await { vm.messageList.takeIf { it.size == 27 } }
        assertEquals((1..25).map { "m$it" } + "live" + "mine", texts(vm.messageList))
        assertEquals(5, vm.addSize)
    }

    /** Marking read tells the peer; the peer's receipt marks the sent message read in the list. */
    @Test
    fun c2cReadReceiptsBothWays() {
        val (peer, vm, hi) = c2cAfterHi()
        vm.setAsRed(vm.messageList)
        await { peer.im("receipts", mapOf("msgIDs" to listOf(hi.msgId)))!!.asJsonArray[0].asJsonObject["readCount"].asInt.takeIf { it == 1 } }

        vm.sendMessageText("mine")
        val pending = vm.messageList[1]
        val sent = await { vm.messageList[1].takeIf { it !== pending } }
        peer.im("read", mapOf("msgIDs" to listOf(sent.msgId)))
        await { vm.messageList[1].takeIf { it !== sent && it.isPeerRead } }
        assertEquals(peer.id, MessageReadReceiptsUtils.get(sent.msgId!!)?.userID)
    }

    /** Group history with the sender's name, a deleted @-mention left out of the sent one (the input emptied), its readers, and its recall. */
    @Test
    fun groupMentionsAndReaders() {
        val (peer, me, vm) = groupAfterHello()
        val first = vm.messageList[0]
        assertEquals(synchronized(server.store) { server.store.users[peer.id]!!.username }, first.userName)

        vm.setText(TextFieldValue("hi ", TextRange(3)))
        vm.addAt(peer.id, "Bob ", 1)
        vm.addAt("x1", "Cat ", 1)
        vm.setText(TextFieldValue("hi @Bob @Cat", TextRange(12)))
        assertEquals("hi @Bob ", vm.text.value!!.text)
        vm.sendMessageText(vm.text.value!!)
        assertEquals("", vm.text.value!!.text)
        val sent = await { vm.messageList.lastOrNull()?.message?.takeIf { it.senderId == me && it.v2TIMMessage.seq > 0 } }
        assertEquals(listOf("hello", "hi @Bob "), texts(vm.messageList.map { it.message }))
        assertEquals(listOf(peer.id), sent.v2TIMMessage.groupAtUserList)

        peer.im("read", mapOf("msgIDs" to listOf(sent.msgId)))
        await { vm.messageList[1].readUserList?.map { it.id }?.takeIf { it == listOf(peer.id) } }
        vm.recallMessage(vm.messageList[1])
        await { vm.messageList[1].message.takeIf { it.state == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED } }
    }

    /** The screen opened as the app opens it loads the history and shows the sent text. */
    // the screen's scrolls end, and the view model's wait for them (a 100 ms delay) resumes, only as both clocks move on
    private fun tick() { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Waits until the local store holds [count] messages of the chat with [peer]. */
    private fun awaitLocal(peer: Peer, count: Int) = awaitLocal(count, userId = peer.id)

    /** Opens the chat with [peer] as the app does, once its [count] received messages are in the local store
     *  (so they come in the history, not live), and waits for the first page, after [launched]. */
    private fun openChat(peer: Peer, count: Int, launched: (C2CChatActivity) -> Unit = {}): C2CChatActivity {
        awaitLocal(peer, count)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        C2CChatActivity.launch(from, peer.id, "Bob")
        val intent = await { shadowOf(from).nextStartedActivity }
        compose.mainClock.autoAdvance = false
        val chat = Robolectric.buildActivity(C2CChatActivity::class.java, intent).setup().get()
        launched(chat)
        await { tick(); chat.viewModel.run { messageList.firstOrNull()?.takeIf { !isFirstPullMessage } } }
        compose.mainClock.advanceTimeBy(1000)
        return chat
    }

    /** A finger down at the centre of the node showing [text], lifted [holdMs] later (Compose's clock, which its
     *  long-press timeout reads, moves with the events). */
    private fun touch(activity: Activity, text: String, holdMs: Long) {
        val c = compose.onAllNodesWithText(text).fetchSemanticsNodes().first().boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        compose.mainClock.advanceTimeBy(holdMs)
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, c.x, c.y, 0))
        compose.mainClock.advanceTimeBy(100)
    }

    @Test
    fun chatScreenShowsHistoryAndSentText() {
        val (peer, me) = twoUsers()
        server.im.sendCustom(peer.id, me, null, custom("Wallet:Recharge", mapOf("money" to "100.00", "createTime" to "2026-01-01 10:00:00", "type" to "recharge")))
        peer.send("earlier", me)
        val chat = openChat(peer, 2)
        chat.viewModel.sendMessageText("hello")
        await { tick(); chat.viewModel.messageList.getOrNull(2) }
        compose.mainClock.advanceTimeBy(1000)
        for (text in listOf("earlier", "100.00", "2026-01-01 10:00:00", "hello")) {
            assertTrue(text, compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
        }
    }

    /** A screenshot taken in a chat is sent and read back as 截屏, a recording as 录屏. */
    @Test
    fun screenshotNoticeReadsScreenshot() {
        val (peer, _) = twoUsers()
        val vm = ChatC2CViewModel().apply { userId = peer.id; init() }
        vm.sendScreenshotMessage(1)
        vm.sendScreenshotMessage(2)
        await { vm.messageList.takeIf { it.size == 2 } }
        assertEquals(listOf("“你”正在截屏", "“你”正在录屏"), vm.messageList.map { (it as ScreenshotMessageContent).conversationDigest() })
    }

    /** A cover picked on the system-background screen for one chat is that chat's background, and no other's. */
    @Test
    fun backgroundPickedForOneChatShowsInIt() {
        val (peer, _) = twoUsers()
        val intent = Intent(app, SystemChatBgActivity::class.java).putExtra("conversationId", peer.id).putExtra("isGroup", false)
        Robolectric.buildActivity(SystemChatBgActivity::class.java, intent).setup()
        compose.onNodeWithText("确定").performClick()
        val chat = ChatC2CViewModel().apply { userId = peer.id }
        await { chat.initChatBg(); chat.chatBg.value?.takeIf { it.isNotEmpty() } }
        assertEquals("android.resource://${app.packageName}/${R.mipmap.bg_system_bg1}", chat.chatBg.value)
        assertEquals("", ChatC2CViewModel().apply { userId = peer.id + "0"; initChatBg() }.chatBg.value)
    }

    /** Two members read an own group message: its long-press menu lists both. */
    @Test
    fun groupMessageMenuListsEveryReader() {
        val (_, sig) = registerByPhone()
        val carol = Peer(SwitchAccountManager.getCurrent()!!.userId, sig)
        val (peer, me) = twoUsers()
        val groupId = group(me, peer.id, carol.id)
        var sent: BaseMessageBean? = null
        ImManager.getInstance().sendTextMessage(true, groupId, "hi", onSuccessCallback = { sent = it }, onErrorCallback = { _, code -> error("send failed: $code") })
        val message = await { sent }
        listOf(peer, carol).forEach { it.im("read", mapOf("msgIDs" to listOf(message.msgId))) }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            MessageOperationPopup(IntOffset.Zero, message = message, fullScreenBitmap = null, content = { Text("hi") }, onDismiss = {})
        }
        val names = synchronized(server.store) { listOf(peer.id, carol.id).map { server.store.users[it]!!.username } }
        await { compose.mainClock.advanceTimeByFrame(); names.takeIf { it.all { n -> compose.onAllNodesWithText(n).fetchSemanticsNodes().isNotEmpty() } } }
    }

    /** Touch events at a received red packet's and a text bubble's centre: a tap opens the packet, a hold the text's menu. */
    @Test
    fun touchOpensARedPacketAndABubblesMenu() {
        val (peer, me) = twoUsers()
        peer.send("earlier", me)
        val id = synchronized(server.store) {
            server.store.nextId().also { server.store.redPackets[it] = RedPacket(it, peer.id, null, me, 1, BigDecimal.ONE, 1, "wish", listOf(me), "0")
                .apply { createMillis = server.store.clock() } }
        }
        server.im.sendCustom(peer.id, me, null, custom("IM:User:Flower:Send",
            mapOf("id" to id, "money" to "1.00", "remark" to "wish", "effect" to "0", "fromUserId" to peer.id, "toUserId" to me)))
        val chat = openChat(peer, 2)
        touch(chat, "wish", 60)
        (await { tick(); chat.supportFragmentManager.fragments.firstOrNull { it is RedPacketReceiveDialog } } as DialogFragment).dismiss()
        touch(chat, "earlier", 900)
        assertTrue(compose.onAllNodesWithText("复制").fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodesWithText("撤回").fetchSemanticsNodes().isEmpty())
    }

    /** A sent text empties the input; an own recall turns the message into the hint offering 重新编辑. */
    @Test
    fun sendingClearsTheInputAndAnOwnRecallShowsTheHint() {
        val (peer, me) = twoUsers()
        peer.send("earlier", me)
        val chat = openChat(peer, 1)
        chat.viewModel.setText(TextFieldValue("mine"))
        chat.viewModel.sendMessageText()
        assertEquals("", chat.viewModel.text.value!!.text)
        val pending = await { tick(); chat.viewModel.messageList.getOrNull(1) }
        val sent = await { tick(); chat.viewModel.messageList[1].takeIf { it !== pending } }
        chat.viewModel.recallMessage(sent)
        await { tick(); chat.viewModel.messageList[1].takeIf { it.state == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED } }
        compose.mainClock.advanceTimeBy(1000)
        assertTrue(compose.onAllNodesWithText("重新编辑", substring = true).fetchSemanticsNodes().isNotEmpty())
    }

    /** A first, local page of one message, replaced by the cloud page of 20, leaves the chat at its newest message. */
    @Test
    fun chatOpensAtTheNewestMessage() {
        val (peer, me) = twoUsers()
        (1..25).forEach { peer.send("m$it", me) }
        awaitLocal(peer, 25)
        peer.send("m26", me)
        awaitLocal(peer, 26)   // in a later poll, which acknowledged the first 25: after a new login the local store holds m26 alone
        var again = false
        ImManager.getInstance().login(me, SwitchAccountManager.getCurrentImToken()) { again = it }
        await { again.takeIf { it } }
        awaitLocal(peer, 1)
        val (held, release) = CountDownLatch(1) to CountDownLatch(1)
        thread { synchronized(server.store) { held.countDown(); release.await(20, TimeUnit.SECONDS) } }   // the cloud page waits
        held.await()
        try {
            openChat(peer, 1) { chat ->
                await { tick(); chat.viewModel.messageList.firstOrNull() }
                compose.mainClock.advanceTimeBy(1000)
                release.countDown()
            }
        } finally {
            release.countDown()   // a failed wait does not hold the server into the next test
        }
        await { tick(); compose.onAllNodesWithText("m26").fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
    }

    /** The merged record names each sender as its preview does. */
    @Test
    fun mergedRecordNamesTheSenders() {
        val (peer, vm, hi) = c2cAfterHi()
        EventBus.getDefault().postSticky(MergeMessageBean().apply { messages = listOf(hi) })
        Robolectric.buildActivity(MergeChatHistoryActivity::class.java).setup()
        await { compose.mainClock.advanceTimeByFrame(); hi.sendUserName?.takeIf { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
    }

    /** A call from user details, opened without a name and with no remark, names the callee by the loaded user's name. */
    @Test
    fun callFromUserDetailsNamesTheUser() {
        registerByPhone()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val details = Robolectric.buildActivity(UserDetailsActivity::class.java, Intent(app, UserDetailsActivity::class.java).putExtra("userId", "1")).setup().get()
        val info = Gson().fromJson("{\"username\":\"Bob\"}", UserInfoResult::class.java)
        VoiceCallAction(details, "1", mutableStateOf(true), mutableStateOf(info), Ref.ObjectRef())()
        assertEquals("Bob", await { shadowOf(details).nextStartedActivity }.getStringExtra("name"))
    }

    /** The owner's recall of a member's group text reads, on its hint, as the message tab words it. */
    @Test
    fun ownersRecallOfAMembersTextNamesTheMember() {
        val (peer, _, vm) = groupAfterHello()
        vm.recallMessage(vm.messageList[0])
        val recalled = await { vm.messageList[0].message.takeIf { it.state == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED } }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { RecallMessageWidget(null, recalled) {} }
        val name = synchronized(server.store) { server.store.users[peer.id]!!.username }
        assertTrue(compose.onAllNodesWithText("你撤回了一条成员${name}消息").fetchSemanticsNodes().isNotEmpty())
    }

    /** A message forwarded to two chosen conversations at once reaches each of them. */
    @Test
    fun forwardReachesEveryChosenConversation() {
        val (peer, _, hi) = c2cAfterHi()
        val me = V2TIMManager.getInstance().loginUser
        val groups = listOf(group(me, peer.id), group(me, peer.id))
        val forward = ConversationViewModel().apply { groups.forEach { selectedConversationInfoList += GroupEntity(it, "g", "", me) } }
        // the IM worker is still busy with an earlier call (its answer held back here) while the sends are queued
        synchronized(server.store) {
            V2TIMManager.getConversationManager().getConversation("c2c_${peer.id}", object : V2TIMValueCallback<V2TIMConversation> {
                override fun onSuccess(t: V2TIMConversation) {}
                override fun onError(code: Int, desc: String?) {}
            })
            forward.massMessage(listOf(ForwardMessageBean("", peer.id, "", hi)))
        }
        groups.forEach { g ->
            val history = { peer.im("history", mapOf("conversationID" to "group_$g", "count" to 20, "older" to true))!!.asJsonArray }
            assertEquals("hi", await { history().firstOrNull() }.asJsonObject["textElem"].asJsonObject["text"].asString)
        }
    }
}
