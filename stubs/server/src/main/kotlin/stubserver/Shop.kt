// Part of the stand-in for the app's backend, which is not in this repository: VIP/SVIP orders, fancy
// numbers, VIP items (chat bubble, chat background, avatar frame, red-packet cover) and the lottery, all
// paid from the wallet balance with the pay password.
package stubserver

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.math.BigDecimal
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.random.Random

/** An item of a VIP catalogue: vip 0 free, 1 needs VIP, 100 needs SVIP. */
class Item(val id: String, val name: String, val vip: Int, val color: Int)

val ITEMS = mapOf(
    "bubble" to listOf(Item("1", "清新蓝", 0, 0x6FA8DC), Item("2", "樱花粉", 1, 0xF4A6C6), Item("3", "黑金", 100, 0x2B2B2B)),
    "bg" to listOf(Item("1", "晴空", 0, 0xCFE2F3), Item("2", "暮光", 1, 0xF9CB9C), Item("3", "星夜", 100, 0x20124D)),
    "headFrame" to listOf(Item("1", "银框", 0, 0xC0C0C0), Item("2", "金框", 1, 0xFFD700), Item("3", "钻石框", 100, 0x9FC5E8)),
    "red/packet" to listOf(Item("1", "经典红", 0, 0xE53935), Item("2", "福气金", 1, 0xFFB300), Item("3", "尊享紫", 100, 0x8E24AA)))

private val VIP_PRICES = listOf(
    Triple("1", 1, 1 to "30.00"), Triple("2", 1, 3 to "80.00"), Triple("3", 1, 12 to "288.00"),
    Triple("11", 100, 1 to "60.00"), Triple("12", 100, 3 to "160.00"), Triple("13", 100, 12 to "588.00"))

private val FANCY = linkedMapOf("四连号" to listOf("66668888" to ("188.00" to 0), "88889999" to ("288.00" to 1), "12345678" to ("388.00" to 100)),
    "对子号" to listOf("11223344" to ("88.00" to 0), "55667788" to ("128.00" to 1)))

private const val LOTTERY_PRICE = "2.00"
/** Lottery prizes, typed as the app reads them: 1 nothing, 3 bubble, 5 red-packet cover, 6 VIP days, 7 cash, 9 avatar frame. */
private val PRIZES = listOf(Triple("1", 7, "现金1元"), Triple("2", 3, "樱花粉气泡"), Triple("3", 9, "金框头像框"),
    Triple("4", 5, "福气金红包封面"), Triple("5", 6, "VIP 3天"), Triple("6", 1, "谢谢参与"))

/** A plain one-colour PNG (written by hand: no AWT in the test JVM). */
fun png(rgb: Int, w: Int = 64, h: Int = 64): ByteArray {
    fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val crc = CRC32().apply { update(type.toByteArray()); update(data) }
        DataOutputStream(out).apply { writeInt(data.size); write(type.toByteArray()); write(data); writeInt(crc.value.toInt()) }
    }
    val raw = ByteArrayOutputStream()
    repeat(h) { raw.write(0); repeat(w) { raw.write(rgb shr 16 and 0xFF); raw.write(rgb shr 8 and 0xFF); raw.write(rgb and 0xFF) } }
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    chunk(out, "IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
    chunk(out, "IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> z.write(raw.toByteArray()) } }.toByteArray())
    chunk(out, "IEND", ByteArray(0))
    return out.toByteArray()
}

fun itemImageId(kind: String, it: Item) = "item_${kind.replace('/', '_')}_${it.id}.png"

private fun vipAllows(s: Store, u: User, need: Int) = need == 0 || (need == 100 && vipOf(s, u) == 100) || (need != 100 && vipOf(s, u) != 0)

/** The user's VIP level now: 0 once vipEndMillis has passed. */
fun vipOf(s: Store, u: User): Int = if (u.vipEndMillis > s.clock()) u.vip else 0

/** Extends VIP (1) or SVIP (100) by days; SVIP covers VIP. */
fun grantVip(s: Store, u: User, level: Int, days: Int) {
    val now = s.clock()
    if (level == 100 || u.vip == 0 || u.vipEndMillis < now) u.vip = maxOf(level, if (u.vipEndMillis > now) u.vip else 0)
    u.vipEndMillis = maxOf(u.vipEndMillis, now) + days * 24 * 3600 * 1000L
    u.vipEndTime = fmt(u.vipEndMillis)
}

fun shopRoutes(srv: StubServer) {
    val s = srv.store
    for ((kind, list) in ITEMS) list.forEach { s.files[itemImageId(kind, it)] = StoredFile("image/png", png(it.color)) }

    // VIP items: list and use
    for (kind in ITEMS.keys) {
        srv.route("/im/conv/$kind/list") { c ->
            val me = c.me()
            ITEMS[kind]!!.map { mapOf("id" to it.id, "name" to it.name, "vip" to it.vip, "img" to c.fileUrl(itemImageId(kind, it)),
                "useNum" to s.users.values.count { u -> itemInUse(u, kind) == it.id }.toString(), "owned" to (it.id in me.ownedItems[kind].orEmpty())) }
        }
        srv.route("/im/conv/$kind/use") { c ->
            val me = c.me()
            val id = c.opt("id") ?: "0"   // the app's 恢复默认 sends no id
            val item = ITEMS[kind]!!.find { it.id == id }
            if (id != "0") {
                item ?: fail("装扮不存在")
                if (!vipAllows(s, me, item.vip) && id !in me.ownedItems[kind].orEmpty()) fail(if (item.vip == 100) "该装扮为SVIP专属" else "该装扮为VIP专属")
            }
            val v = if (id == "0") null else id
            when (kind) { "bubble" -> me.convBubbleId = v; "bg" -> me.convBgId = v; "headFrame" -> me.convHeadFrameId = v; else -> me.convRedPacketId = v }
            if (kind == "bg") me.convBgImg = item?.let { c.fileUrl(itemImageId(kind, it)) }
            OK
        }
    }

    // VIP / SVIP
    srv.route("/im/user/vip/price/list") { c ->
        c.me()
        val level = if (c.int("vip", 1) == 1) 1 else 100
        VIP_PRICES.filter { it.second == level }.map { (id, lv, p) -> linkedMapOf("id" to id, "goodsId" to id, "vip" to lv, "num" to p.first.toString(),
            "name" to "${p.first}个月", "title" to (if (lv == 100) "SVIP" else "VIP") + " ${p.first}个月", "price" to p.second, "originalPrice" to p.second) }
    }
    srv.route("/order/addVip") { c ->
        val me = c.me()
        val (id, level, p) = VIP_PRICES.find { it.first == c.str("priceId") } ?: fail("价格不存在")
        val o = Order(s.nextId(), me.id, 2, BigDecimal(p.second), (if (level == 100) "SVIP " else "VIP ") + "${p.first}个月",
            mapOf("priceId" to id, "vip" to level, "months" to p.first))
        s.orders[o.id] = o
        orderResult(s, o)
    }
    srv.route("/order/pay/money") { c ->
        val me = c.me()
        val o = s.orders[c.str("orderId")]?.takeIf { it.userId == me.id } ?: fail("订单不存在")
        if (o.module == 1) fail("充值订单请通过支付页面支付")
        if (o.status != 0) fail("订单已支付")
        pay(s, me, c.opt("payPassword"), o.money, 500 + o.module, o.title, o.id,
            (o.attr["circleId"] as? String)?.let { listOf("circleId" to it) } ?: emptyList())
        o.status = 1
        o.payTime = now()
        when (o.module) {
            2 -> grantVip(s, me, o.attr["vip"] as Int, 30 * (o.attr["months"] as Int))
            3 -> s.moments[o.attr["circleId"]]?.let { m ->
                m.promotedUntil = maxOf(m.promotedUntil, s.clock()) + (o.attr["days"] as Int) * 24 * 3600 * 1000L }
        }
        OK
    }
    srv.route("/order/get") { c ->
        val me = c.me()
        orderResult(s, s.orders[c.opt("orderId") ?: c.str("id")]?.takeIf { it.userId == me.id } ?: fail("订单不存在"))
    }
    srv.route("/order/list") { c -> val me = c.me(); page(c, s.orders.values.filter { it.userId == me.id }.reversed().map { orderResult(s, it) }) }

    // fancy numbers
    srv.route("/user/info/no/beautiful/list") { c ->
        c.me()
        FANCY.map { (name, list) -> mapOf("name" to name, "list" to list.map { (no, pv) ->
            mapOf("no" to no, "price" to pv.first, "vip" to pv.second, "status" to if (s.userByNo(no) != null) 1 else 0) }) }
    }
    srv.route("/user/info/no/beautiful/buy") { c ->
        val me = c.me()
        val no = c.str("no")
        val (price, need) = FANCY.values.flatten().find { it.first == no }?.second ?: fail("靓号不存在")
        if (s.userByNo(no) != null) fail("该靓号已被购买")
        if (!vipAllows(s, me, need)) fail(if (need == 100) "该靓号仅SVIP可购买" else "该靓号仅VIP可购买")
        pay(s, me, c.opt("payPassword"), BigDecimal(price), 510, "购买靓号 $no", no)
        me.no = no
        me.noBeautiful = true
        OK
    }

    // lottery
    fun lottery(c: Call, me: User) = linkedMapOf("id" to "1", "name" to "幸运转盘", "price" to LOTTERY_PRICE, "description" to "每次抽奖 $LOTTERY_PRICE 元",
        "itemList" to PRIZES.map { (id, _, name) -> mapOf("id" to id, "name" to name, "img" to null, "isButton" to false) },
        "recordList" to me.lotteryRecords.reversed())
    srv.route("/im/lottery/get") { c -> val me = c.me(); lottery(c, me) }
    srv.route("/im/lottery/start") { c ->
        val me = c.me()
        val num = c.int("num", 1).coerceIn(1, 10)
        pay(s, me, c.opt("payPassword"), BigDecimal(LOTTERY_PRICE).multiply(BigDecimal(num)), 511, "抽奖 x$num", null)
        List(num) {
            val (id, type, name) = PRIZES[Random.nextInt(PRIZES.size)]
            when (type) {
                7 -> s.addMoney(me, BigDecimal.ONE, 512, "抽奖奖金", null)
                3 -> me.ownedItems.getOrPut("bubble") { mutableSetOf() } += "2"
                9 -> me.ownedItems.getOrPut("headFrame") { mutableSetOf() } += "2"
                5 -> me.ownedItems.getOrPut("red/packet") { mutableSetOf() } += "2"
                6 -> grantVip(s, me, 1, 3)
            }
            // the app's 使用 sends lotteryId as the won item's id
            val record = linkedMapOf("lotteryId" to if (type in setOf(3, 5, 9)) "2" else "1", "lotteryItemId" to id, "name" to name,
                "type" to type, "price" to LOTTERY_PRICE, "createTime" to now(), "img" to null, "no" to null, "otherHitTip" to null, "vipNum" to if (type == 6) 3 else 0)
            me.lotteryRecords += record
            mapOf("lottery" to lottery(c, me), "record" to record)
        }
    }
}

fun itemInUse(u: User, kind: String) = when (kind) { "bubble" -> u.convBubbleId; "bg" -> u.convBgId; "headFrame" -> u.convHeadFrameId; else -> u.convRedPacketId }
