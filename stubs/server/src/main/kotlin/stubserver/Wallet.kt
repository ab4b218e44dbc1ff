// Part of the stand-in for the app's backend, which is not in this repository: wallets, bills, the pay
// password, red packets (lucky, normal, exclusive; group and private), transfers, expiry and return,
// withdraw applications with fees, bound accounts, and top-up orders whose outside pay page answers unpaid.
package stubserver

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.random.Random

/**
 * Serves the wallet routes against the shared Store: each route finds the caller with c.me(),
 * checks its input and fails with a message, then moves money through s.addMoney, which writes a
 * bill. Red packets and transfers are RedPacket records whose shares are fixed when sent. Lucky
 * types 2 and 4 are split by luckyShares; the others are split into equal cents rounded down, with
 * the remainder on the first share. Robs take shares from the front, and refund returns what is
 * left on expiry or on the receiver's return. Sends, robs, refunds, withdraws and paid top-ups
 * post custom messages through srv.im, and /stub/clock/advance moves the store's clock and runs
 * sweepExpired at once.
 */
const val EXPIRE_MS = 24 * 3600 * 1000L
private val CENT = BigDecimal("0.01")

fun checkPay(u: User, password: String?) {
    if (u.payPassword == null) fail("请先设置支付密码")
    if (u.payPassword != password) fail("支付密码错误")
}

fun pay(s: Store, u: User, password: String?, money: BigDecimal, objectType: Int, title: String, relatedId: String?,
        attrs: List<Pair<String, String>> = emptyList()): Bill {
    checkPay(u, password)
    if (u.balance < money) fail("余额不足")
    return s.addMoney(u, money.negate(), objectType, title, relatedId, attrs)
}

private fun m(v: BigDecimal): String = v.setScale(2, RoundingMode.DOWN).toPlainString()

/** Splits total into count lucky shares of at least 0.01 that add up to total (double-average method). */
fun luckyShares(total: BigDecimal, count: Int): List<BigDecimal> {
    var left = total.movePointRight(2).toLong()
    return (count downTo 1).map { n ->
        val cents = if (n == 1) left else Random.nextLong(1, maxOf(2L, left / n * 2).coerceAtMost(left - (n - 1) + 1))
        left -= cents
        BigDecimal.valueOf(cents, 2)
    }.shuffled()
}

private fun isTransfer(rp: RedPacket) = rp.type == 5
private fun isLucky(rp: RedPacket) = rp.type == 2 || rp.type == 4
/** The expired status: 2 for a red packet, 3 for a transfer, as the app reads them. */
private fun expiredStatus(rp: RedPacket) = if (isTransfer(rp)) 3 else 2
private fun isExpired(rp: RedPacket) = rp.status == expiredStatus(rp)
private fun robbedSum(rp: RedPacket): BigDecimal = rp.robs.values.fold(BigDecimal.ZERO) { a, p -> a + p.first }

fun groupSendPayload(s: Store, rp: RedPacket) = s.users[rp.senderId]!!.let { u ->
    linkedMapOf("id" to rp.id, "amount" to rp.count, "money" to m(rp.total), "remark" to rp.remark, "effect" to rp.coverId,
        "sendType" to rp.type, "userId" to u.id, "username" to u.username, "head" to u.head, "createTime" to rp.createMillis,
        "expireTime" to rp.createMillis + EXPIRE_MS, "appointUserId" to rp.exclusiveUserIds,
        "appointUsername" to rp.exclusiveUserIds.map { s.users[it]?.username ?: "" }, "status" to rp.status)
}

private fun privatePayload(s: Store, rp: RedPacket) = s.users[rp.senderId]!!.let { u ->
    linkedMapOf("id" to rp.id, "money" to m(rp.total), "remark" to rp.remark, "effect" to rp.coverId, "type" to rp.type,
        "status" to rp.status, "fromUserId" to u.id, "fromUsername" to u.username, "fromHead" to u.head, "toUserId" to rp.toUserId,
        "toUserName" to s.users[rp.toUserId]?.username, "createTime" to rp.createMillis, "expireTime" to rp.createMillis + EXPIRE_MS)
}

private fun privateRobPayload(rp: RedPacket, receiveMillis: Long) = linkedMapOf("id" to rp.id, "money" to m(rp.total),
    "remark" to rp.remark, "effect" to rp.coverId, "fromUserId" to rp.senderId, "toUserId" to rp.toUserId,
    "createTime" to rp.createMillis, "receiveTime" to receiveMillis)

private fun userBrief(u: User?) = u?.let { linkedMapOf("id" to it.id, "head" to it.head, "no" to it.no, "sex" to it.sex,
    "username" to it.username, "vip" to it.vip, "convHeadFrameId" to it.convHeadFrameId) }

/** Gives back what is left of an open red packet or transfer: status 2 (a transfer returned by the receiver) or the expired one. */
fun refund(srv: StubServer, rp: RedPacket, status: Int, by: User?) {
    val s = srv.store
    val left = rp.total - robbedSum(rp)
    rp.status = status
    rp.endMillis = s.clock()
    val sender = s.users[rp.senderId] ?: return
    if (left.signum() > 0) {
        s.addMoney(sender, left, if (rp.groupId != null) (if (isTransfer(rp)) 28 else 24) else (if (isTransfer(rp)) 38 else 34),
            if (isTransfer(rp)) "转账退还" else "红包退还", rp.id, listOf((if (rp.groupId != null) "redPacketId" else "flowerId") to rp.id))
        // a red packet's refund is told in the sender's 钱包通知 chat by a card that opens the packet's detail
        if (!isTransfer(rp)) srv.im.sendCustom(WALLET_ID, sender.id, null, custom("IM:Card", linkedMapOf("title" to "红包退款到账通知",
            "tip" to "退款金额", "money" to m(left), "content" to listOf(mapOf("k" to "退款方式", "v" to "退回零钱"), mapOf("k" to "退款原因", "v" to "红包超过24小时未被领取")),
            "type" to if (rp.groupId != null) "IM:GRP:Expire" else "IM:User:Flower:Expire:Notice", "attr" to mapOf("flowerId" to rp.id))))
    }
    val from = by?.id ?: rp.toUserId ?: rp.senderId
    if (rp.groupId != null) {
        if (isTransfer(rp)) srv.im.sendCustom(from, null, rp.groupId, custom("IM:GRP:Expire5", linkedMapOf("id" to rp.id,
            "remark" to rp.remark, "returnMoney" to m(left), "userId" to rp.senderId, "username" to sender.username, "appointUserId" to rp.exclusiveUserIds,
            "appointUsername" to rp.exclusiveUserIds.map { s.users[it]?.username ?: "" }, "createTime" to fmt(rp.createMillis),
            "sendType" to rp.type, "effect" to rp.coverId)))
    } else srv.im.sendCustom(from, rp.senderId, null,
        custom(if (isTransfer(rp)) "IM:User:Flower:Expire5" else "IM:User:Flower:Expire", privateRobPayload(rp, s.clock())))
}

/** Runs before every call: refunds red packets and transfers older than 24 h and ends VIP that ran out. */
fun sweepExpired(srv: StubServer) {
    val now = srv.store.clock()
    srv.store.users.values.filter { it.vip != 0 && it.vipEndMillis <= now }.forEach { it.vip = 0; it.vipEndTime = null }
    srv.store.redPackets.values.filter { it.status == 0 && now > it.createMillis + EXPIRE_MS }.forEach { refund(srv, it, expiredStatus(it), null) }
}

private fun groupDetail(s: Store, rp: RedPacket, viewer: User): Map<String, Any?> {
    val sender = s.users[rp.senderId]!!
    val robs = rp.robs.entries.map { (uid, p) ->
        val u = s.users[uid]
        linkedMapOf("id" to rp.id.toInt(), "redPacketId" to rp.id.toInt(), "groupId" to rp.groupId?.toIntOrNull(), "sendUserId" to sender.id.toInt(),
            "userId" to uid, "username" to u?.username, "head" to u?.head, "money" to m(p.first), "createTime" to p.second,
            "convHeadFrameId" to u?.convHeadFrameId, "vip" to (u?.vip ?: 0))
    }
    val luck = if (isLucky(rp) && rp.status == 1) robs.maxByOrNull { BigDecimal(it["money"] as String) } else null
    return linkedMapOf("id" to rp.id.toInt(), "groupId" to rp.groupId, "userId" to sender.id, "username" to sender.username, "head" to sender.head,
        "convHeadFrameId" to sender.convHeadFrameId, "amount" to rp.count, "money" to m(rp.total), "remark" to rp.remark, "type" to rp.type,
        "effect" to rp.coverId, "status" to rp.status, "robList" to robs, "luck" to luck, "createTime" to fmt(rp.createMillis),
        "updateTime" to if (rp.endMillis > 0) fmt(rp.endMillis) else null,
        "betweenTime" to if (rp.status == 1) "${maxOf(1, (rp.endMillis - rp.createMillis) / 1000)}秒" else null,
        "appointUserList" to rp.exclusiveUserIds.mapNotNull { s.users[it] }.map { mapOf("userId" to it.id, "username" to it.username, "head" to (it.head ?: "")) })
}

private fun privateDetail(s: Store, rp: RedPacket): Map<String, Any?> = linkedMapOf("id" to rp.id, "type" to rp.type, "money" to m(rp.total),
    "remark" to rp.remark, "effect" to rp.coverId, "status" to rp.status, "fromUser" to userBrief(s.users[rp.senderId]),
    "toUser" to userBrief(s.users[rp.toUserId]), "createTime" to fmt(rp.createMillis),
    "receiveTime" to (rp.robs.values.firstOrNull()?.second ?: if (rp.endMillis > 0) fmt(rp.endMillis) else null),
    "updateTime" to if (rp.endMillis > 0) fmt(rp.endMillis) else null)

private fun billMap(b: Bill): Map<String, Any?> = linkedMapOf("id" to b.id.toString(), "type" to b.type, "objectType" to b.objectType,
    "objectId" to b.relatedId?.toLongOrNull(), "money" to (if (b.type == 0) "" else "-") + m(b.money), "afterMoney" to m(b.balance),
    "description" to b.title, "description2" to null, "createTime" to b.time, "img" to null)

private fun inMonth(b: Bill, month: String?) = month.isNullOrEmpty() || b.time.startsWith(month.replace('/', '-').take(7))

private const val RANDOM_MONEY = "5.20,13.14,6.66,8.88,9.99,16.88,52.00"

fun walletRoutes(srv: StubServer) {
    val s = srv.store
    srv.route("/wallet/get") { c -> val u = c.me(); linkedMapOf("money" to u.balance, "freezeMoney" to u.freeze, "authUserMoney" to BigDecimal.ZERO,
        "profit" to BigDecimal.ZERO, "extensionProfit" to BigDecimal.ZERO, "serviceProfit" to BigDecimal.ZERO) }
    srv.route("/wallet/checkPayPassword") { c -> checkPay(c.me(), c.opt("payPassword") ?: c.opt("password")); OK }
    srv.route("/wallet/setPayPassword") { c ->
        val u = c.me()
        if (u.payPassword != null) fail("已设置支付密码")
        u.payPassword = c.str("password").also { if (!it.matches(Regex("\\d{6}"))) fail("支付密码为6位数字") }
        OK
    }
    srv.route("/wallet/updatePayPassword/old", "/wallet/updatePayPassword") { c ->
        val u = c.me()
        if (u.payPassword != c.str("oldPassword")) fail("原支付密码错误")
        u.payPassword = c.str("newPassword").also { if (!it.matches(Regex("\\d{6}"))) fail("支付密码为6位数字") }
        OK
    }
    srv.route("/wallet/updatePayPassword/qa", "/wallet/updatePayPassword4") { c ->
        val u = c.me()
        if (u.securityAnswer == null || u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        u.payPassword = c.str("password").also { if (!it.matches(Regex("\\d{6}"))) fail("支付密码为6位数字") }
        OK
    }
    srv.route("/wallet/updatePayPassword/phone", "/wallet/updatePayPassword/email") { c ->
        val u = c.me()
        val phoneSide = c.path.endsWith("phone")
        val key = (if (phoneSide) "phone|" + u.phone else "email|" + u.email)
        if (s.codes[key] == null || s.codes[key] != c.str("code")) fail("验证码错误")
        s.codes.remove(key)
        u.payPassword = c.str("password").also { if (!it.matches(Regex("\\d{6}"))) fail("支付密码为6位数字") }
        OK
    }

    // red packets and transfers
    srv.route("/im/group/redPacket/fee", "/im/user/flower/fee") { c ->
        val u = c.me()
        c.money("money")
        mapOf("fee" to "0.00", "walletMoney" to m(u.balance + u.freeze), "text" to "服务费 0.00")
    }
    srv.route("/im/user/flower/random") { c ->
        c.me()
        val pick = RANDOM_MONEY.split(',').filter { it != c.opt("exclude") }.random()
        mapOf("money" to pick, "remark" to pick.removeSuffix(".00").replace(".", ""))
    }
    srv.route("/im/group/redPacket/send") { c ->
        val me = c.me()
        val g = s.groups[c.str("groupId")] ?: fail("群聊不存在")
        val my = g.members[me.id] ?: fail("你不在该群中")
        if (g.allBanned && my.rank == 3 || my.bannedUntil > s.clock()) fail("禁言中，无法发送")
        val type = c.int("type", 1)
        val appoint = c.list("appointUserId").filter { it.isNotEmpty() }
        appoint.forEach { if (it !in g.members) fail("指定的成员不在群中") }
        if (type == 5 && appoint.size != 1) fail("请选择收款人")
        val count = if (type == 5) 1 else c.int("amount", 1)
        val money = c.money("money")
        if (count < 1 || count > g.members.size) fail("不可超出最大人数")
        if (money < CENT.multiply(BigDecimal(count))) fail("单个红包金额不可低于0.01元")
        val rp = RedPacket(s.nextId(), me.id, g.id, null, type, money, count, c.opt("remark") ?: if (type == 5) "转账" else "恭喜发财，大吉大利",
            appoint, c.opt("effect"))
        rp.createMillis = s.clock()
        rp.convId = c.opt("convId")
        rp.shares += if (isLucky(rp)) luckyShares(money, count) else {
            val each = money.divide(BigDecimal(count), 2, RoundingMode.DOWN)
            List(count) { i -> if (i == 0) money - each * BigDecimal(count - 1) else each }
        }
        pay(s, me, c.opt("payPassword"), money, if (type == 5) 25 else 21, if (type == 5) "群转账" else "发出群红包", rp.id,
            listOf("redPacketId" to rp.id))
        s.redPackets[rp.id] = rp
        srv.im.sendCustom(me.id, null, g.id, custom("IM:GRP:Send", groupSendPayload(s, rp)))
        rp.id
    }
    fun groupPacket(c: Call, key: String): RedPacket = s.redPackets[c.str(key)]?.takeIf { it.groupId != null } ?: fail("红包不存在")
    // answers as RedPacketClickManager reads them: 1 may take, 0 expired, 2 taken by me, 3 all taken, 4 returned or barred
    srv.route("/im/group/redPacket/check") { c ->
        val me = c.me()
        val rp = groupPacket(c, "redPacketId")
        val member = s.groups[rp.groupId]?.members?.get(me.id)
        when {
            me.id in rp.robs -> 2
            isExpired(rp) -> 0
            rp.status == 2 -> 4
            rp.status == 1 || rp.shares.isEmpty() -> 3
            member == null || s.groups[rp.groupId]!!.flag("disableRob") && member.disableRob -> 4
            rp.exclusiveUserIds.isNotEmpty() && me.id !in rp.exclusiveUserIds -> 4
            else -> 1
        }
    }
    srv.route("/im/group/redPacket/get") { c -> val me = c.me(); groupDetail(s, groupPacket(c, "id"), me) }
    srv.route("/im/group/redPacket/rob") { c ->
        val me = c.me()
        val rp = groupPacket(c, "redPacketId")
        val member = s.groups[rp.groupId]?.members?.get(me.id) ?: fail("你不在该群中")
        if (me.id in rp.robs) fail("你已领取过该红包")
        if (isExpired(rp)) fail("该红包已过期")
        if (rp.status != 0 || rp.shares.isEmpty()) fail("手慢了，红包派完了")
        if (s.groups[rp.groupId]!!.flag("disableRob") && member.disableRob) fail("你已被禁止领取红包")
        if (rp.exclusiveUserIds.isNotEmpty() && me.id !in rp.exclusiveUserIds) fail(if (isTransfer(rp)) "该转账不是发给你的" else "这是专属红包，仅指定成员可领取")
        val share = rp.shares.removeAt(0)
        rp.robs[me.id] = share to now()
        s.addMoney(me, share, if (isTransfer(rp)) 26 else 22, if (isTransfer(rp)) "收到群转账" else "领取群红包", rp.id, listOf("redPacketId" to rp.id))
        if (rp.shares.isEmpty()) { rp.status = 1; rp.endMillis = s.clock() }
        val sender = s.users[rp.senderId]!!
        srv.im.sendCustom(me.id, null, rp.groupId, custom(if (isTransfer(rp)) "IM:GRP:Rob5" else "IM:GRP:Rob", linkedMapOf(
            "sendId" to rp.id, "sendType" to rp.type, "sendAmount" to rp.count, "sendMoney" to m(rp.total), "sendRemark" to rp.remark,
            "sendTime" to rp.createMillis, "sendUserId" to sender.id, "sendUsername" to sender.username, "effect" to rp.coverId,
            "appointUserId" to rp.exclusiveUserIds.mapNotNull { it.toIntOrNull() }, "robUserId" to me.id, "robUsername" to me.username,
            "robHead" to me.head, "robNo" to me.no, "robMoney" to m(share), "robTime" to s.clock())))
        m(share)
    }
    srv.route("/im/group/redPacket/return") { c ->
        val me = c.me()
        val rp = groupPacket(c, "redPacketId")
        if (!isTransfer(rp) || me.id !in rp.exclusiveUserIds) fail("只有收款人可以退还")
        if (rp.status != 0) fail("该转账已处理")
        refund(srv, rp, 2, me)
        OK
    }

    srv.route("/im/user/flower/send") { c ->
        val me = c.me()
        val to = c.user(c.str("toUserId"))
        if (to.id == me.id) fail("不能发给自己")
        if (to.blacks.contains(me.id)) fail("对方已将你拉黑")
        if (!me.friends.containsKey(to.id)) fail("对方不是你的好友")
        val type = c.int("type", 1)
        val money = c.money("money")
        val rp = RedPacket(s.nextId(), me.id, null, to.id, type, money, 1, c.opt("remark") ?: if (type == 5) "转账" else "恭喜发财，大吉大利",
            listOf(to.id), c.opt("effect"))
        rp.createMillis = s.clock()
        rp.convId = c.opt("convId")
        rp.shares += money
        pay(s, me, c.opt("payPassword"), money, if (type == 5) 35 else 31, if (type == 5) "转账" else "发出红包", rp.id, listOf("flowerId" to rp.id))
        s.redPackets[rp.id] = rp
        srv.im.sendCustom(me.id, to.id, null, custom(if (type == 5) "IM:User:Flower:Send5" else "IM:User:Flower:Send", privatePayload(s, rp)))
        rp.id
    }
    fun flower(c: Call): RedPacket = s.redPackets[c.str("flowerId")]?.takeIf { it.groupId == null } ?: fail("红包不存在")
    srv.route("/im/user/flower/info") { c ->
        val me = c.me()
        val rp = flower(c)
        if (me.id != rp.senderId && me.id != rp.toUserId) fail("无权查看")
        privateDetail(s, rp)
    }
    srv.route("/im/user/flower/rob") { c ->
        val me = c.me()
        val rp = flower(c)
        if (me.id != rp.toUserId) fail(if (isTransfer(rp)) "该转账不是发给你的" else "该红包不是发给你的")
        if (isExpired(rp)) fail("已过期")
        if (rp.status != 0) fail("已领取")
        val share = rp.shares.removeAt(0)
        rp.robs[me.id] = share to now()
        rp.status = 1
        rp.endMillis = s.clock()
        s.addMoney(me, share, if (isTransfer(rp)) 36 else 32, if (isTransfer(rp)) "收到转账" else "领取红包", rp.id, listOf("flowerId" to rp.id))
        srv.im.sendCustom(me.id, rp.senderId, null, custom(if (isTransfer(rp)) "IM:User:Flower:Rob5" else "IM:User:Flower:Rob",
            privateRobPayload(rp, rp.endMillis)))
        privateDetail(s, rp)
    }
    srv.route("/im/user/flower/return") { c ->
        val me = c.me()
        val rp = flower(c)
        if (me.id != rp.toUserId) fail("只有收款人可以退还")
        if (rp.status != 0) fail("已处理")
        refund(srv, rp, 2, me)
        OK
    }

    // red packet history
    fun year(c: Call, b: Bill) = c.opt("year")?.let { b.time.startsWith(it) } ?: true
    srv.route("/wallet/bill/redPacket/rob/statistics") { c ->
        val me = c.me()
        val robs = s.bills.filter { it.userId == me.id && it.objectType in setOf(22, 32) && year(c, it) }
        val luck = robs.count { b -> s.redPackets[b.relatedId]?.let { rp -> isLucky(rp) && rp.status == 1 &&
            rp.robs.values.maxByOrNull { it.first }?.first == b.money } == true }
        mapOf("robNum" to robs.size, "luckNum" to luck, "robMoney" to m(robs.fold(BigDecimal.ZERO) { a, b -> a + b.money }))
    }
    srv.route("/wallet/bill/redPacket/send/statistics") { c ->
        val me = c.me()
        val sends = s.bills.filter { it.userId == me.id && it.objectType in setOf(21, 31) && year(c, it) }
        mapOf("sendNum" to sends.size, "sendMoney" to m(sends.fold(BigDecimal.ZERO) { a, b -> a + b.money }))
    }
    srv.route("/wallet/bill/redPacket/rob/list", "/wallet/bill/redPacket/send/list") { c ->
        val me = c.me()
        val types = if (c.path.contains("/rob/")) setOf(22, 32) else setOf(21, 31)
        val last = c.opt("lastBillId")?.toLongOrNull() ?: Long.MAX_VALUE
        val list = s.bills.filter { it.userId == me.id && it.objectType in types && year(c, it) && it.id < last }.reversed().take(20).map { b ->
            val rp = s.redPackets[b.relatedId]
            linkedMapOf("billId" to b.id.toString(), "createTime" to b.time, "description" to (s.users[rp?.senderId]?.username ?: b.title),
                "money" to m(b.money), "redPacketId" to b.relatedId, "billObjectType" to b.objectType, "redPacketType" to (rp?.type ?: 1),
                "robAmount" to (rp?.robs?.size ?: 0), "sendAmount" to (rp?.count ?: 0))
        }
        linkedMapOf("current" to 1, "pages" to 1, "total" to list.size, "size" to 20, "records" to list)
    }

    // bills
    fun billFilter(c: Call, me: User) = s.bills.filter { b -> b.userId == me.id && inMonth(b, c.opt("month")) &&
        (c.opt("type")?.let { it == b.type.toString() } ?: true) &&
        (c.opt("objectType")?.let { it.split(',').contains(b.objectType.toString()) } ?: true) }
    srv.route("/wallet/bill/list") { c ->
        val me = c.me()
        val last = c.opt("lastBillId")?.toLongOrNull() ?: Long.MAX_VALUE
        val list = billFilter(c, me).filter { it.id < last }.reversed().take(20).map(::billMap)
        linkedMapOf("current" to 1, "pages" to 1, "total" to list.size, "size" to 20, "records" to list)
    }
    srv.route("/wallet/bill/statistics") { c ->
        val me = c.me()
        val list = billFilter(c, me)
        mapOf("in" to m(list.filter { it.type == 0 }.fold(BigDecimal.ZERO) { a, b -> a + b.money }),
            "out" to m(list.filter { it.type == 1 }.fold(BigDecimal.ZERO) { a, b -> a + b.money }), "num" to list.size)
    }
    srv.route("/wallet/bill/get") { c ->
        val me = c.me()
        val b = s.bills.find { it.id.toString() == c.str("id") && it.userId == me.id } ?: fail("账单不存在")
        val attrs = listOf("类型" to b.title, "时间" to b.time, "余额" to m(b.balance)).map { mapOf("k" to it.first, "v" to it.second) } +
            b.attrs.map { (k, v) -> mapOf("k" to when (k) { "redPacketId", "flowerId" -> "红包详情"; "circleId" -> "动态详情"; else -> k },
                "v" to gson.toJson(mapOf(k to v))) }
        billMap(b).toMutableMap().apply { put("id", b.id.toInt()); put("objectId", b.relatedId?.toIntOrNull()); put("attrList", attrs); put("attrList2", emptyList<Any>()) }
    }

    // withdraw
    srv.route("/wallet/withdraw/support") { c ->
        c.me()
        // each method PayTypeUtils reads, highest sort first
        listOf("fourI20Alipay" to "支付宝", "fourGreatAlipay" to "支付宝(Great)", "bankCardFourGreat" to "银行卡(Great)",
            "bankCardFourI20BankCard" to "银行卡(I20)", "jokjAlipay" to "支付宝(JOkj)", "hee" to "汇付钱包", "bankCardFourTtzf" to "银行卡(Ttzf)",
            "fourTyAlipay" to "支付宝(Ty)", "fourPayNowUsdt" to "USDT(PayNow)", "fourWePayWpc" to "WPC钱包", "fourGreatWallet" to "手机钱包",
            "fourAntUsdt" to "USDT(Ant)", "fourPyloBankCard" to "银行卡", "fourPyloUsdt" to "USDT").withIndex()
            .fold(linkedMapOf<String, Any>("alipay" to false)) { m, (i, p) -> m.apply { put(p.first, true); put(p.first + "Name", p.second); put(p.first + "Sort", 14 - i) } }
    }
    fun fee(money: BigDecimal) = maxOf(BigDecimal.ONE, money.multiply(BigDecimal("0.01")).setScale(2, RoundingMode.UP))
    srv.route("/wallet/withdraw/calcProceMoney2") { c ->
        c.me()
        val money = c.money("money")
        mapOf("proceMoney" to m(fee(money)), "usdt" to m(money.divide(BigDecimal("7.2"), 2, RoundingMode.DOWN)), "usdtTip" to "1 USDT ≈ 7.20")
    }
    srv.route("/wallet/withdraw/apply", "/wallet/withdraw/apply/pylo/usdt", "/wallet/withdraw/apply/pylo/bankCard",
        "/wallet/withdraw/apply/great/alipay", "/wallet/withdraw/apply/i20/alipay", "/wallet/withdraw/apply/great/ty",
        "/wallet/withdraw/apply/payNow/usdt", "/wallet/withdraw/apply/wePay/wpc", "/wallet/withdraw/apply/ant/usdt",
        "/wallet/withdraw/apply/great/wallet") { c ->
        val me = c.me()
        val money = c.money("money")
        val fee = fee(money)
        val account = listOf("alipayAccount", "account", "accountNo", "address", "phone").firstNotNullOfOrNull { c.opt(it) } ?: fail("请填写收款账户")
        val w = Withdraw(s.nextId(), me.id, money, fee, c.path.removePrefix("/wallet/withdraw/apply").trim('/'), account)
        checkPay(me, c.opt("password") ?: c.opt("payPassword"))
        if (me.balance < money + fee) fail("余额不足")
        s.addMoney(me, (money + fee).negate(), 401, "提现申请", w.id, listOf("手续费" to m(fee), "收款账户" to account))
        me.freeze += money
        s.withdraws += w
        srv.im.sendCustom(WALLET_ID, me.id, null, custom("Wallet:Withdraw", linkedMapOf("money" to m(money), "proceMoney" to m(fee),
            "actualMoney" to m(money), "cardInfo" to account, "createTime" to w.createTime, "kind" to c.int("kind", 1), "type" to "apply",
            "userOrderNo" to w.id, "reason" to null)))
        "提现申请已提交"
    }
    srv.route("/wallet/bind/account/list") { c -> s.bindAccounts[c.me().id] ?: emptyList<Any>() }
    srv.route("/wallet/bind/account/add") { c ->
        val me = c.me()
        val list = s.bindAccounts.getOrPut(me.id) { mutableListOf() }
        val id = c.opt("id") ?: s.nextId()
        list.removeAll { it["id"] == id }
        list += linkedMapOf("id" to id, "account" to c.str("account"), "realname" to c.str("realname"), "way" to c.int("way", 1))
        OK
    }
    srv.route("/wallet/bankCard/four/list") { c -> s.bankCards[c.me().id] ?: emptyList<Any>() }
    srv.route("/wallet/bankCard/four/bind2") { c ->
        val me = c.me()
        val card = linkedMapOf("id" to s.nextId(), "bank" to c.str("bank"), "branchName" to c.opt("branchName"),
            "cardNo" to (c.opt("cardNo") ?: c.str("account")), "realname" to (c.opt("realname") ?: c.opt("name")))
        s.bankCards.getOrPut(me.id) { mutableListOf() } += card
        OK
    }
    srv.route("/wallet/bankCard/four/delete") { c -> s.bankCards[c.me().id]?.removeAll { it["id"] == c.str("id") }; OK }
    srv.route("/wallet/bankCard/four/support/list", "/wallet/bankCard/four/city/list") { c -> c.me(); emptyList<Any>() }

    // top-up: the order stays unpaid until a test marks it paid (/stub/pay/mark-paid)
    srv.route("/wallet/recharge/list") { c ->
        c.me()
        linkedMapOf("list" to listOf(10, 50, 100, 200, 500, 1000).mapIndexed { i, v -> linkedMapOf("id" to i + 1, "name" to "$v 元",
            "price" to "$v.00", "payMoney" to "$v.00", "arrivalMoney" to "$v.00", "originalPrice" to "$v.00", "sort" to i) },
            "tip1" to "充值通过外部支付页面完成", "tip2" to null)
    }
    srv.route("/order/pay/support") { c ->
        c.me()
        linkedMapOf("fourI20Alipay" to true, "fourI20AlipayName" to "支付宝", "fourI20AlipayPayType" to "alipay", "fourI20AlipaySort" to 1)
    }
    srv.route("/order/addRechargeMoney") { c ->
        val me = c.me()
        val money = c.money("num")
        val o = Order(s.nextId(), me.id, 1, money, "充值", mapOf("money" to m(money)))
        s.orders[o.id] = o
        orderResult(s, o)
    }
    srv.route("/order/pay/four/i20", "/order/pay/four/ty", "/order/pay/four/great", "/order/pay/four/payNow", "/order/pay/four/ant",
        "/order/pay/four/yft", "/order/pay/four/wePay", "/order/pay/four/pylo") { c ->
        val me = c.me()
        val o = s.orders[c.str("orderId")]?.takeIf { it.userId == me.id && it.module == 1 } ?: fail("订单不存在")
        if (o.status != 0) fail("订单已支付")
        "${c.fileUrl("").removeSuffix("/files/")}/stub/pay/page?orderId=${o.id}"
    }
    srv.route("/stub/pay/page") { c ->
        val o = s.orders[c.str("orderId")] ?: fail("订单不存在")
        mapOf("orderId" to o.id, "status" to o.status, "message" to if (o.status == 0) "unpaid" else "paid")
    }
    srv.route("/stub/pay/mark-paid") { c ->
        val o = s.orders[c.str("orderId")] ?: fail("订单不存在")
        if (o.status != 0) fail("订单已支付")
        val u = s.users[o.userId]!!
        o.status = 1
        o.payTime = now()
        s.addMoney(u, o.money, 1, "充值", o.id)
        srv.im.sendCustom(WALLET_ID, u.id, null, custom("Wallet:Recharge", mapOf("money" to m(o.money), "createTime" to o.payTime, "type" to "recharge")))
        orderResult(s, o)
    }
    srv.route("/stub/clock/advance") { c -> s.clockOffset += c.int("minutes").toLong() * 60000; sweepExpired(srv); s.clockOffset }
}

fun orderResult(s: Store, o: Order): Map<String, Any?> {
    val u = s.users[o.userId]
    return linkedMapOf("id" to o.id, "userId" to o.userId.toInt(), "module" to o.module, "status" to o.status, "payMoney" to m(o.money),
        "goodsMoney" to m(o.money), "originalMoney" to m(o.money), "remark" to o.title, "userRemark" to "", "attr" to o.attr,
        "createTime" to o.createTime, "updateTime" to (o.payTime ?: o.createTime), "completedTime" to (o.payTime ?: ""), "payTime" to o.payTime,
        "orderGoodsList" to emptyList<Any>(), "withdrawBeforeStatus" to 0,
        "user" to u?.let { mapOf("id" to it.id, "username" to it.username, "head" to (it.head ?: "")) })
}
