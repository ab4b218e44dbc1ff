// Part of the stand-in for the app's backend, which is not in this repository: the in-memory state
// (accounts, friends, groups, wallets, red packets, moments, orders, files) that the handlers share.
package stubserver

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/** Phones are kept as the app sends them, "86-13800000000"; a bare number gets the 86 area code. */
fun normPhone(p: String): String = if ('-' in p) p else "86-$p"

fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

class Disabled(val reason: String, val startTime: String, val endTime: String, val endMillis: Long)

class User(val id: String, var no: String) {
    var loginName: String? = null
    var phone: String? = null          // "86-13800000000", as the app sends it
    var email: String? = null
    var password: String? = null
    var securityAnswer: String? = null  // the level-2 password
    var securityQuestion: String? = null
    var payPassword: String? = null
    var username: String = "user$id"
    var head: String? = null
    var bgImg: String? = null
    var sex = 0
    var birthday: String? = null
    var signature: String? = null
    var vip = 0                          // 0 none, 100 SVIP, other VIP (as the app reads it)
    var vipEndMillis = 0L
    var vipEndTime: String? = null
    var noBeautiful = false
    val tokens = LinkedHashSet<String>() // REST tokens (header "token"), one per login
    var imSig: String? = null            // userSig issued by /user/info/refreshImToken
    val devices = mutableSetOf<String>()
    var deviceCheck: String? = null      // 10-char code of a pending new-device login
    var pendingDevice: String? = null
    var disabled: Disabled? = null
    var cancelPending = false
    var cancelTicket: String? = null     // result of the 406 answer, sent back by /user/cancel/withdraw
    val createTime = now()
    var offlineTime: String? = null
    // privacy switches
    var addNeedVerify = true
    var allowCardAdd = true
    var allowGroupAdd = true
    var allowNoAdd = true
    var allowQrAdd = true
    var allowCallMe = true
    var screenshotNotice = true
    var msgReadNotice = true
    var circleShowTime = 0
    // VIP items in use / owned
    var convBubbleId: String? = null
    var convBgId: String? = null
    var convBgImg: String? = null        // the chosen background's image, which the chats draw
    var convHeadFrameId: String? = null
    var convRedPacketId: String? = null
    val ownedItems = HashMap<String, MutableSet<String>>()          // kind -> item ids won in the lottery
    val lotteryRecords = ArrayList<Map<String, Any?>>()
    // wallet
    var balance: BigDecimal = BigDecimal.ZERO
    var freeze: BigDecimal = BigDecimal.ZERO
    // relations
    val friends = LinkedHashMap<String, Friend>()   // friend userId -> my view of the friend
    val blacks = LinkedHashSet<String>()            // users I blocked
    val circleNotSeeMe = LinkedHashSet<String>()    // users that may not see my moments
    val circleNotSeeTa = LinkedHashSet<String>()    // users whose moments I don't see
    val chatOnly = LinkedHashSet<String>()          // friends with permission 2 (chat only)
}

class Friend(val userId: String, var remark: String? = null, val source: Int = 1, val time: String = now())

class FriendApply(val id: String, val fromId: String, val toId: String, val remark: String?, val source: String,
                  var status: Int = 0 /* 0 waiting, 1 agreed, 2 rejected */, val time: String = now(), val friendRemark: String? = null)

/** rank: 1 owner, 2 admin, 3 member; source: 2 by QR code, else invited (as GroupNumberResult is read by the app). */
class Member(val userId: String, var rank: Int, var nickname: String? = null, val inviteUserId: String? = null,
             val source: Int = 1, val createTime: String = now()) {
    var bannedUntil = 0L      // millis; muted while now < bannedUntil
    var disableRob = false    // true: off the rob whitelist (may not rob while the group's "disableRob" switch is on)
}

class Group(val id: String, val no: String, var name: String, var ownerId: String) {
    var head: String? = null
    var notice: String? = null
    var noticeTime: String? = null
    var noticeBy: String? = null
    var qrToken: String = newToken().take(8)
    var introduce: String? = null
    var allBanned = false
    /** The switches of MyGroupResult that /im/group/update sets (joinNeedVerify, memberProtection, disableRob...). */
    val settings = LinkedHashMap<String, Boolean>()
    fun flag(name: String) = settings[name] == true
    val members = LinkedHashMap<String, Member>()   // userId -> member, in join order
    val blacks = LinkedHashSet<String>()
    val createTime = now()
}

/** A join request handled in the group helper: by the group's managers (invite or QR apply). */
class JoinHelper(val id: String, val ownerId: String, val groupId: String, val type: String, val operatorId: String,
                 val joinIds: List<String>, var operation: Int = 1 /* 1 pending, 2 agreed, 3 rejected */, val time: String = now())

/** type 0 income, 1 expense; objectType as the app's bill filters read it (1 top-up, 21/22 group red packet, 24 its refund,
 *  25/26 group transfer, 28 its refund, 31/32 private red packet, 34 its refund, 35/36 private transfer, 38 its refund,
 *  401 withdraw, 502 VIP, 503 promotion, 510 fancy number, 511/512 lottery, 60/61 moment tip). */
class Bill(val id: Long, val userId: String, val type: Int, val objectType: Int, val money: BigDecimal, val balance: BigDecimal,
           val title: String, val relatedId: String?, val attrs: List<Pair<String, String>>, val millis: Long, val time: String = fmt(millis))

/** Red packets and transfers (type 5 = transfer). shares holds the remaining lucky amounts. */
class RedPacket(val id: String, val senderId: String, val groupId: String?, val toUserId: String?,
                val type: Int, val total: BigDecimal, val count: Int, val remark: String?,
                val exclusiveUserIds: List<String>, val coverId: String?) {
    val shares = ArrayList<BigDecimal>()
    val robs = LinkedHashMap<String, Pair<BigDecimal, String>>()   // userId -> (amount, time)
    var status = 0        // 0 open, 1 all received, 2 expired (a transfer: returned by the receiver), 3 expired transfer
    var createMillis = 0L
    var endMillis = 0L
    var convId: String? = null
}

/** seeType: 0 friends, 1 only me, 2 only seeUserIds, 3 all friends but seeUserIds. type: 1 text, 2 images, 3 video. */
class Moment(val id: String, val userId: String, var content: String?, val imgs: List<String>, var seeType: Int,
             var seeUserIds: List<String>, val millis: Long = 0L) {
    val time = fmt(millis)
    var type = 1
    var thumbs = ""
    val likes = LinkedHashSet<String>()
    val comments = ArrayList<Comment>()
    val rewards = ArrayList<Pair<String, BigDecimal>>()
    var promotedUntil = 0L
}

class Comment(val id: String, val userId: String, val toUserId: String?, val content: String, val time: String = now(), val replyId: String? = null)

/** A moment notice: type 1 like, 2 comment, 11 tip. */
class Notice(val id: String, val userId: String, val type: Int, val fromId: String?, val circleId: String?,
             val content: String?, var read: Boolean = false, val time: String = now(), val reward: String? = null)

/** module: 1 top-up, 2 VIP, 3 moment promotion, 4 article promotion. attr holds what the order buys. */
class Order(val id: String, val userId: String, val module: Int, val money: BigDecimal, val title: String, val attr: Map<String, Any?>) {
    var status = 0        // 0 unpaid, 1 paid
    var payTime: String? = null
    val createTime = now()
}

class Withdraw(val id: String, val userId: String, val money: BigDecimal, val fee: BigDecimal, val way: String, val account: String) {
    var status = 0        // 0 under review
    val createTime = now()
}

class StoredFile(val contentType: String, val bytes: ByteArray)

const val GROUP_HELPER_ID = "8"
const val WALLET_ID = "9"
const val PLATFORM_ID = "10"

class Store {
    private val seq = AtomicLong(100000)
    fun nextId(): String = seq.incrementAndGet().toString()

    val users = LinkedHashMap<String, User>()
    val groups = LinkedHashMap<String, Group>()
    val dismissedGroups = LinkedHashMap<String, Group>()   // answered by /im/group/get with delFlag 1
    val applies = ArrayList<FriendApply>()
    val helpers = ArrayList<JoinHelper>()
    val bills = ArrayList<Bill>()
    val redPackets = LinkedHashMap<String, RedPacket>()
    val moments = LinkedHashMap<String, Moment>()
    val notices = ArrayList<Notice>()
    val orders = LinkedHashMap<String, Order>()
    val withdraws = ArrayList<Withdraw>()
    val bankCards = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val bindAccounts = LinkedHashMap<String, MutableList<Map<String, Any?>>>()   // userId -> ZFBBean maps
    val files = HashMap<String, StoredFile>()
    val emoticons = LinkedHashMap<String, MutableList<Pair<String, Map<String, Any?>>>>()  // userId -> (id, MyEmojiBean)
    val platformNotices = LinkedHashMap<String, Map<String, Any?>>()
    val version = LinkedHashMap<String, Any?>()   // a newer version published by /stub/version/publish
    val complaints = ArrayList<Map<String, Any?>>()
    val codes = HashMap<String, String>()   // "phone|86-138..." or "email|a@b" -> last code sent
    val rtcChannels = HashMap<String, MutableSet<String>>()   // RTC channel name -> uids in it (from /rtc/ncs)

    fun userByToken(token: String?): User? = if (token.isNullOrEmpty()) null else users.values.find { token in it.tokens }
    fun userBySig(sig: String?): User? = if (sig.isNullOrEmpty()) null else users.values.find { it.imSig == sig }
    fun userByPhone(phone: String?): User? = phone?.let { p -> users.values.find { it.phone != null && it.phone == normPhone(p) } }
    fun userByEmail(email: String?): User? = users.values.find { it.email != null && it.email.equals(email, true) }
    fun userByLoginName(name: String?): User? = users.values.find { it.loginName != null && it.loginName == name }
    fun userByNo(no: String?): User? = users.values.find { it.no == no }

    fun isFriend(a: String, b: String): Boolean = users[a]?.friends?.containsKey(b) == true

    init {
        // service accounts (ids <= 99 are service conversations in the app)
        users[GROUP_HELPER_ID] = User(GROUP_HELPER_ID, GROUP_HELPER_ID).apply { username = "群助手" }
        users[WALLET_ID] = User(WALLET_ID, WALLET_ID).apply { username = "钱包通知" }
        users[PLATFORM_ID] = User(PLATFORM_ID, PLATFORM_ID).apply { username = "系统通知" }
    }

    fun newUser(): User {
        val id = nextId()
        return User(id, (10000000 + id.toLong()).toString()).also { users[id] = it }
    }

    /** Adds money to a user's balance and writes the bill (negative money takes it away). */
    fun addMoney(u: User, money: BigDecimal, objectType: Int, title: String, relatedId: String?,
                 attrs: List<Pair<String, String>> = emptyList()): Bill {
        if (u.balance.add(money).signum() < 0) fail("余额不足")
        u.balance = u.balance.add(money)
        return Bill(seq.incrementAndGet(), u.id, if (money.signum() >= 0) 0 else 1, objectType, money.abs(), u.balance, title,
            relatedId, attrs, clock()).also { bills += it }
    }

    /** The server's clock; tests move it forward with /stub/clock/advance to reach expiries. */
    var clockOffset = 0L
    fun clock(): Long = System.currentTimeMillis() + clockOffset
}
