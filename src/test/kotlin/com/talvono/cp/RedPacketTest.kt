/*
 * Exercises red packets, group notices and calls, friend permissions and the message tab through
 * the app's own view models, activities and services. It also reads and changes the server's store
 * directly, under its lock. Accounts are registered one after another, and each registration or
 * switchTo makes that account current, so the account registered last acts as group owner and
 * sender. Money flows through a pay password and a top-up that the test marks paid itself; packets
 * are then sent, received over IM and taken by switching to each member. IM is logged out after
 * every test so the next one can log in afresh.
 */
package com.talvono.cp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.time.Duration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.groupnotice.GroupNoticeMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult
import com.talvono.cp.im.custom.imgroupredpacket.GroupSendMessageContent
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.GroupChatActivity
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.voice.RtcGroupViewModel
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.ui.im.groupadministrators.GroupAdministratorsViewModel
import com.talvono.cp.ui.im.groupnotice.GroupNoticeDetailActivity
import com.talvono.cp.ui.im.groupnotice.GroupNoticeViewModel
import com.talvono.cp.ui.im.groupsetting.GroupSettingViewModel
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.ui.im.redpacketdetail.NewRedPacketDetailViewModel2
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity2
import com.talvono.cp.ui.im.sendpacket.SendGroupRedPacketActivity2
import com.talvono.cp.ui.im.sendpacket.SendGroupRedPacketViewModel2
import com.talvono.cp.ui.im.userdetails.FriendPermissionSettingActivity
import com.talvono.cp.ui.im.userdetails.AddFriendViewModel
import com.talvono.cp.ui.msg.MsgFragment
import com.talvono.cp.ui.msg.MsgFragmentViewModel
import com.talvono.cp.ui.msg.creategroup.CreateGroupViewModel
import com.talvono.cp.ui.paypassword.SetPayPasswordViewModel
import com.talvono.cp.ui.setting.FriendPermissionViewModel
import com.talvono.cp.ui.setting.screen.VoiceCallService
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.ui.wallet.bill.BillDetail2Activity
import com.talvono.cp.ui.wallet.topup.TopUpViewModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import stubserver.custom

/** Issues 6 and 16: red packets, the member picker, friend permissions, the message tab and group notices and calls, through the app's code against the stand-in. */
class RedPacketTest : AppTest() {
    /**
     * Everything switchTo needs to become this account again, plus the username that screens and
     * notices show.
     */
    private class User(val id: String, val token: String, val im: String, val name: String)

    /**
     * Waits until ShadowToast has recorded a toast with exactly this text.
     */
    private fun toast(text: String) = await { text.takeIf { ShadowToast.showedToast(it) } }

    /** A new account that anyone may add as a friend without asking. */
    private fun user(): User {
        registerByPhone()
        // Waits until state1 reads false, so the setting is stored before any friend request
        // reaches this account.
        FriendPermissionViewModel().run { setState1(false); await { state1.value?.takeIf { !it } } }
        val c = SwitchAccountManager.getCurrent()!!
        return User(c.userId, c.token, c.imToken, getUserInfo()!!.username!!)
    }

    /** The current account (the owner) befriends [members] and creates a group with them; gives its id. */
    private fun group(vararg members: User): String {
        // Requests are made one at a time and each is awaited; since every member ran user(), none
        // needs to approve.
        for (m in members) AddFriendViewModel().let { it.addFriend(m.id); await { it.applyAddStatus.value } }
        // A fresh phone number makes the name unique, so the store lookup below finds only this
        // group.
        val name = "g" + newPhone()
        CreateGroupViewModel().run { setGroupName(name); setUserIdList(members.map { it.id }); createGroup() }
        // the id the stand-in gave it
        return await { synchronized(server.store) { server.store.groups.values.find { it.name == name }?.id } }
    }

    private fun switchTo(u: User) {
        SwitchAccountManager.switchAccount(u.id, u.token, u.im)
        // All three must hold: the stored token is the user's, the account switch has finished
        // loading and the cached user info is that user's.
        await { u.takeIf { getMmkvValue("token_new") == it.token && !SwitchAccountManager.isLoading && getUserInfo()?.id == it.id } }
    }

    /**
     * Later sends pass "123456" as the correct password and "654321" as a wrong one.
     */
    private fun setPayPassword() = SetPayPasswordViewModel().run { setPayPassword("123456"); await { setPassPasswordStatus.value } }

    private fun topUp(money: String) {
        val vm = TopUpViewModel()
        vm.querySupportPayWay()
        // topUp needs the pay types loaded first.
        await { vm.payTypeList.value?.takeIf { it.isNotEmpty() } }
        vm.topUp(0, money)
        // The cast fails the test if the order was not created; on success the data is the pay
        // page URL, whose orderId is reused below.
        val page = (await { vm.i20PayResult.value } as ResultState.Success).data
        // the test's own call: the stand-in's pay page leaves the order unpaid
        val url = "http://127.0.0.1:${server.port}/stub/pay/mark-paid?orderId=" + page.substringAfter("orderId=")
        // execute() blocks until the server answers, and use closes the response; check fails on a
        // non-2xx status.
        OkHttpClient().newCall(Request.Builder().url(url).post(ByteArray(0).toRequestBody()).build()).execute().use { check(it.isSuccessful) }
    }

    private fun sender(groupId: String, money: String, count: String) = SendGroupRedPacketViewModel2().apply {
        // The group info is awaited before the amount and share count are set, so the view model
        // has it before any sendRedPacket.
        getGroupInfo(groupId); await { groupInfo.value }; setMoney(money); setAmount(count)
    }

    /** The IM stand-in is one client per process. */
    @After
    fun imLogout() {
        V2TIMManager.getInstance().logout(null)
        // Waits for the SDK's loginStatus to reach 3 before the next test logs in.
        await { true.takeIf { V2TIMManager.getInstance().loginStatus == 3 } }
    }

    @Test
    fun groupRedPacketNeedsThePayPasswordAndTheBalance() {
        // The first user() is the member; the one inside also() registers last, so it is current
        // and owns the group.
        val g = group(user().also { user() })
        // 10 in 2 shares; the four sends below meet, in turn, no pay password, an empty wallet, a
        // wrong password and then success.
        val send = sender(g, "10", "2")
        send.sendRedPacket(g, "123456")
        toast("请先设置支付密码")
        setPayPassword()
        send.sendRedPacket(g, "123456")
        toast("余额不足")
        topUp("100")
        send.sendRedPacket(g, "654321")
        toast("支付密码错误")
        send.sendRedPacket(g, "123456")
        assertTrue(await { send.sendRedPacketStatus.value } is ResultState.Success)
        send.getWallet()
        // 100 topped up minus 10 sent leaves 90; compareTo ignores scale, so a balance of "90.00"
        // matches, and the wait skips any "0.00" reading.
        assertEquals(0, BigDecimal("90").compareTo(BigDecimal(await { send.balance.value?.takeIf { it != "0.00" } })))
    }

    /** Logs the current account in to IM; gives the list its received messages land in. */
    private fun received() = ArrayList<BaseMessageBean>().also { received ->
        ImManager.getInstance().run { login(SwitchAccountManager.getCurrentImToken()); await { isLogin().takeIf { it } } }
        ImManager.getInstance().addMessageListener(object : ImManager.OnMessageListener {
            override fun onMessageReceive(message: BaseMessageBean) { received += message }
            override fun onMessageUpdate(message: BaseMessageBean) {}
            override fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo) {}
        })
    }

    @Test
    fun sentPacketsBillShowsItsRowsAndOpensThePacket() {
        val g = group(user().also { user() })
        setPayPassword()
        topUp("10")
        // One share of 1 from a 10 top-up; the send is awaited so its bill exists in the store
        // below.
        sender(g, "1", "1").run { sendRedPacket(g, "123456"); await { sendRedPacketStatus.value } }
        val me = SwitchAccountManager.getCurrent()!!.userId
        // The user's newest bill is the packet's; its relatedId is the packet id the detail screen
        // must pass on.
        val bill = synchronized(server.store) { server.store.bills.last { it.userId == me } }
        val intent = Intent(app, BillDetail2Activity::class.java).putExtra("id", bill.id.toString())
        val detail = Robolectric.buildActivity(BillDetail2Activity::class.java, intent).setup().get()
        // Waits until the bill screen shows its type, balance and packet-detail labels.
        await { texts().takeIf { it.containsAll(listOf("类型", "发出群红包", "余额", "红包详情")) } }
        tap("查看")
        // The activity's own shadow gives the intent it started for the tap.
        val opened = shadowOf(detail).nextStartedActivity
        // Compared as pairs so one assertion checks both the target screen and the redPacketId
        // extra.
        assertEquals(RedPacketDetailActivity2::class.java.name to bill.relatedId, opened.component?.className to opened.getStringExtra("redPacketId"))
    }

    @Test
    fun editedNoticeShowsOnItsDetailScreenAtOnce() {
        val g = group(user().also { user() })
        val intent = Intent(app, GroupNoticeDetailActivity::class.java).putExtra("groupId", g).putExtra("isEdit", true)
        val detail = Robolectric.buildActivity(GroupNoticeDetailActivity::class.java, intent).setup().get()
        // The screen's first load of the notice must finish before the edit, so the new text can
        // only appear through an update.
        await { detail.viewModel.groupNotice.value }
        // A separate view model sends the edit; the open detail screen must then show it without
        // being rebuilt.
        GroupNoticeViewModel().run { groupId = g; updateGroupInfo("周五聚餐"); await { updateResult.value } }
        await { "周五聚餐".takeIf { it in texts() } }
    }

    @Test
    fun groupCallInProgressIsOfferedToTheOtherMembers() {
        val b = user()
        val a = user()
        // b registers first and a last, so a is current and owns the group with b as member.
        val g = group(b)
        // Permissions are granted before the call service is started.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // a starts the call as the call screen does: a token, then the call service joins the channel
        val token = RtcGroupViewModel().run { getCallToken(g, 2); await { rtcToken.value } }
        Robolectric.buildActivity(Activity::class.java).setup()
        Robolectric.buildService(VoiceCallService::class.java, Intent(app, VoiceCallService::class.java).putExtra("token", token.token)
            .putExtra("channelName", token.channelName).putExtra("isGroup", true)).create().startCommand(0, 1)
        switchTo(b)
        // Each call asks for the call state afresh as b and gives the user ids of its
        // broadcasters; broadcasterList!! throws if the state has none.
        fun inCall() = ChatGroupViewModel().run { getGroupCallState(g, false); await { groupCallState.value }.broadcasterList!!.map { it.userId } }
        assertEquals(listOf(a.id), await { inCall().takeIf { it.isNotEmpty() } })
        // Destroying the RTC session must empty the list b sees.
        RtcManager.instance.destroy(null)
        assertEquals(emptyList<String>(), await { inCall().takeIf { it.isEmpty() } })
    }

    @Test
    fun removedAdminIsNamedInTheOwnersNotice() {
        val b = user()
        val g = group(b.also { user() })
        // b's rank is set straight in the store, under its lock, with no app call, before
        // removeAdministrator runs on b.
        synchronized(server.store) { server.store.groups[g]!!.members[b.id]!!.rank = 2 }
        // The owner logs in to IM and listens before the removal, so the notice it triggers is
        // caught.
        val received = received()
        GroupAdministratorsViewModel().run { setGroupId(g); removeAdministrator(b.id) }
        // Other group notices may arrive too; only the one of type CancelManage is checked.
        val notice = await { received.filterIsInstance<GroupNoticeMessageContent>().firstOrNull { it.getData()?.data?.type == "CancelManage" } }
        // The digest is compared as the exact HTML string, with b's name inside the grey font tag.
        assertEquals("<font color='#999999'>“${b.name}“</font>已被取消管理员", notice.conversationDigest())
    }

    /** The current account (the owner) sends a [count]-share red packet of 1.00 to a new group of [members]; gives the
     *  group and the packet as its message carries it. */
    private fun packetIn(count: String, vararg members: User): Pair<String, CustomImGrpSendResult> {
        val g = group(*members)
        setPayPassword()
        topUp("10")
        sender(g, "1", count).run { sendRedPacket(g, "123456"); await { sendRedPacketStatus.value } }
        // The owner logs in to IM only after the send, so the packet's message reaches the list as
        // the login delivers it; mValue!! is the packet as the message carries it, the form rob()
        // passes on.
        val received = received()
        return g to (await { received.firstOrNull { it is GroupSendMessageContent } } as GroupSendMessageContent).mValue!!
    }

    /**
     * Each member in turn becomes current and takes the packet once, waiting for the result before
     * the next switch.
     */
    private fun rob(packet: CustomImGrpSendResult, vararg members: User) {
        for (u in members) {
            switchTo(u)
            ChatGroupViewModel().run { receiveRedPacket(packet); await { receiveRedPacketStatus.value } }
        }
    }

    @Test
    fun luckySharesAddUpToTheAmountAndEachMemberRobsOnce() {
        val b = user()
        val c = user()
        // a registers last and owns the group; b and c are members, and a also takes a share after
        // them.
        val a = user()
        val packet = packetIn("3", b, c).second
        // Three shares, three takers: b, c, then a, which rob() switches back to.
        rob(packet, b, c, a)
        switchTo(b)
        // A second take by b must be refused with a toast.
        ChatGroupViewModel().receiveRedPacket(packet)
        toast("你已领取过该红包")
        val detail = NewRedPacketDetailViewModel2().apply { groupDetail(packet.id!!) }
        val robs = await { detail.bottomList.value }
        assertEquals(setOf(a.name, b.name, c.name), robs.map { it.username }.toSet())
        // Summed as BigDecimal, the shares must make exactly the 1.00 sent.
        assertEquals(0, BigDecimal.ONE.compareTo(robs.sumOf { BigDecimal(it.money) }))
        // The status reads 3 of 3 shares and 1.00 of 1.00 taken.
        assertTrue(detail.moneyStatus.value!!.startsWith("已领取3/3，1.00/1.00元"))
    }

    /** The owner deletes a packet that two members took: each take's hint in the group chat still names its own member. */
    @Test
    fun robHintsKeepTheirNamesAfterThePacketIsDeleted() {
        val b = user()
        val c = user()
        val a = user()
        // Two shares for b and c; a, the owner, reads the chat afterwards.
        val (g, packet) = packetIn("2", b, c)
        rob(packet, b, c)
        switchTo(a)
        // the four messages (the group's notice, the packet, two takes) are in the local store before the chat opens
        awaitLocal(4, groupId = g)
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, Intent(app, GroupChatActivity::class.java).putExtra("groupId", g)).setup().get()
        fun hints(): List<String> {
            // Each call first lets the main looper run 500 ms so the list can redraw, then walks
            // the whole view tree for TextViews holding a take hint, sorted so order does not
            // matter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { p -> (0 until p.childCount).flatMap { all(p.getChildAt(it)) } } ?: emptyList())
            return all(chat.window.decorView).mapNotNull { (it as? TextView)?.text?.toString()?.takeIf { t -> "领取了" in t } }.sorted()
        }
        // One hint per taker, built with that taker's name; sorted to match hints().
        val named = listOf(b, c).map { "“${it.name}“领取了你的红包" }.sorted()
        // the cloud page has replaced the local one (the packet deleted is the one shown)
        await { hints().takeIf { it == named && !chat.viewModel.isFirstPullMessage } }
        // The packet message is deleted through the chat's view model; the wait below confirms it
        // left the list before the hints are read again.
        chat.viewModel.deleteMessage(chat.viewModel.messageList.first { it.message is GroupSendMessageContent })
        await { chat.viewModel.messageList.takeIf { l -> l.none { it.message is GroupSendMessageContent } } }
        assertEquals(named, hints())
    }

    @Test
    fun memberPickersChoiceReachesTheSenderScreen() {
        val b = user()
        val g = group(b.also { user() })
        val intent = Intent(app, SendGroupRedPacketActivity2::class.java).putExtra("groupId", g)
        val sender = Robolectric.buildActivity(SendGroupRedPacketActivity2::class.java, intent).setup().get()
        // Taps 专属, then 选择领取人, which starts the member picker.
        await { tap("专属") }
        await { tap("选择领取人") }
        val picker = Robolectric.buildActivity(GroupMemberActivity::class.java,
            generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == GroupMemberActivity::class.java.name }).setup().get()
        await { tap(b.name) }
        // ViewModelProvider with the sender activity returns the instance the screen already uses,
        // so the picked member shows there.
        val vm = ViewModelProvider(sender)[SendGroupRedPacketViewModel2::class.java]
        assertEquals(b.id to b.name, vm.userId.value to vm.username.value)
        // Picking a member must also close the picker.
        assertTrue(picker.isFinishing)
    }

    @Test
    fun friendPermissionFromUserDetailsReachesTheServer() {
        val b = user()
        // This registration makes the asking account current; b needs no approval since it ran
        // user().
        user()
        val me = SwitchAccountManager.getCurrent()!!.userId
        AddFriendViewModel().let { it.addFriend(b.id); await { it.applyAddStatus.value } }
        Robolectric.buildActivity(UserDetailsActivity::class.java, Intent(app, UserDetailsActivity::class.java).putExtra("userId", b.id)).setup()
        await { tap("朋友权限") }
        // The details screen only started the permission screen; the test builds that screen from
        // the intent.
        Robolectric.buildActivity(FriendPermissionSettingActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        await { tap("仅聊天") }
        // Passes once the server's store lists b under the current user's chatOnly.
        await { synchronized(server.store) { server.store.users[me]!!.chatOnly.contains(b.id).takeIf { it } } }
    }

    @Test
    fun messageTabListsPinnedConversationsFirst() {
        registerByPhone()
        val me = SwitchAccountManager.getCurrent()!!.userId
        // Only name, group, top and sort vary; the ids are derived from the name.
        fun row(name: String, group: Boolean, top: Boolean, sort: Long) =
            ConversationEntity(0, me, "", name, "", null, 0, group, "id$name", "id$name", "", 0, 0, false, top, false, 0, sort)
        runBlocking {
            AppDatabase.getDatabase(app).getConversationDao().insertConversations(
                mutableListOf(row("Bob", false, false, 3), row("Grp", true, true, 1), row("Cat", false, true, 2), row("Fam", true, false, 4)))
        }
        val vm = MsgFragmentViewModel().apply { loadLocalConversationList() }
        // Pinned rows come first, higher sort first within each part: pinned Cat (2) before Grp
        // (1), then Fam (4) before Bob (3); group and one-to-one rows mix freely.
        assertEquals(listOf("Cat", "Grp", "Fam", "Bob"), await { vm.conversationInfoList.value }.map { it.name })
    }

    /** Opened after IM has connected (as after log-in), the tab lists the account's conversations at once, previews in
     *  plain text; a conversation's long-press menu folds it. */
    @Test
    fun messageTabListsConversationsRightAfterLogIn() {
        val (peerId, tab) = messageTabWithAPacket()
        holdOnThePacket(tab)
        // Waits for the menu item to be tappable, then folds the conversation.
        await { tap("折叠会话") }
        var marks: List<Long>? = null
        // Polls the SDK's own conversation: onError leaves marks null, so the block retries until
        // the fold mark is in the list.
        await {
            V2TIMManager.getConversationManager().getConversation("c2c_$peerId", object : V2TIMValueCallback<V2TIMConversation> {
                override fun onSuccess(conv: V2TIMConversation) { marks = conv.markList }
                override fun onError(code: Int, desc: String?) {}
            })
            marks?.takeIf { V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_FOLD in it }
        }
    }

    /** The message tab, opened after IM has connected (as after log-in), with one conversation: a red packet from a
     *  new peer, whose id is returned. */
    private fun messageTabWithAPacket(): Pair<String, MsgFragment> {
        val peer = user()
        user()
        val me = SwitchAccountManager.getCurrent()!!.userId
        // The server sends the custom message from peer to the current account before its IM
        // login, so the tab must pick it up on connecting; the remark "wish" is what
        // holdOnThePacket looks for in the preview.
        server.im.sendCustom(peer.id, me, null, custom("IM:User:Flower:Send", mapOf("id" to "1", "remark" to "wish", "fromUserId" to peer.id, "toUserId" to me)))
        return peer.id to messageTab()
    }

    /** The current account's message tab, opened after IM has connected. */
    private fun messageTab(): MsgFragment {
        // Both isLogin() and a loginStatus of 1 are awaited before the tab is made.
        ImManager.getInstance().run { login(SwitchAccountManager.getCurrentImToken()); await { (isLogin() && loginStatus.value == 1).takeIf { it } } }
        val tab = MsgFragment.newInstance()
        // commitNow attaches the fragment before returning, so callers can use it at once.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, tab).commitNow()
        return tab
    }

    /** A held finger on the packet's row opens its menu (Compose's long-press timeout runs on the wall clock here, so real time passes). */
    private fun holdOnThePacket(tab: MsgFragment) {
        val host = tab.requireActivity()
        // Must match the preview the tab renders for the IM:User:Flower:Send message sent with
        // remark "wish".
        val preview = "[${app.getString(R.string.app_name)}红包] wish"
        val row = await { nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { t -> t.text } == preview } }
        val c = row.boundsInWindow.center
        // Down and up share the down time t, and the up is stamped 1000 ms later. Between them,
        // ten rounds advance both the looper clock and real time by 100 ms each, about a second in
        // all.
        val t = SystemClock.uptimeMillis()
        host.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        host.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, c.x, c.y, 0))
    }

    /** A group that its owner dismissed stays in a member's message tab, under its name. */
    @Test
    fun messageTabKeepsADismissedGroupNamed() {
        val member = user()
        user()
        val g = group(member)
        messageTab()
        // The owner, current here, dismisses the group; the name is then read from the store's
        // dismissed groups.
        GroupSettingViewModel().run { setGroupId(g); removeGroup(); await { removeOrQuitGroupStatus.value } }
        val name = synchronized(server.store) { server.store.dismissedGroups[g]!!.name }
        switchTo(member)
        // A new tab is opened as the member; its own view model must list the dismissed group by
        // name.
        val vm = ViewModelProvider(messageTab())[MsgFragmentViewModel::class.java]
        await { vm.conversationInfoList.value?.find { it.name == name } }
    }

    /** A conversation muted from its long-press menu is offered 取消免打扰 there in the same visit of the tab, which unmutes it. */
    @Test
    fun messageTabMenuUnmutesAMutedConversation() {
        val tab = messageTabWithAPacket().second
        val vm = ViewModelProvider(tab)[MsgFragmentViewModel::class.java]
        // Two rounds on the same tab: mute from its menu, then unmute, each reopening the menu and
        // waiting for isMute to match.
        for ((label, muted) in listOf("消息免打扰" to true, "取消免打扰" to false)) {
            holdOnThePacket(tab)
            await { tap(label) }
            await { vm.conversationInfoList.value?.singleOrNull()?.takeIf { it.isMute == muted } }
        }
    }

    /** A new visit of the tab (its view model fetches names and faces afresh) keeps the remark stored for a conversation. */
    @Test
    fun messageTabKeepsAStoredRemarkOnANewVisit() {
        val (peerId, tab) = messageTabWithAPacket()
        // Waits for the single conversation to be the peer's and returns it.
        fun MsgFragmentViewModel.peer() = await { conversationInfoList.value?.singleOrNull()?.takeIf { it.realId == peerId } }
        ViewModelProvider(tab)[MsgFragmentViewModel::class.java].peer()
        val dao = AppDatabase.getDatabase(app).getConversationDao()
        runBlocking {
            // Each stored row for the peer is written back with the remark Bobby.
            dao.getAllConversationList(SwitchAccountManager.getCurrent()!!.userId).filter { it.realId == peerId }
                .forEach { dao.insertConversation(it.copy(remark = "Bobby")) }
        }
        // A new view model loading all conversations must keep the stored remark.
        assertEquals("Bobby", MsgFragmentViewModel().apply { loadAllConversationList() }.peer().remark)
    }
}
