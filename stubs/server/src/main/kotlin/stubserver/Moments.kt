// Part of the stand-in for the app's backend, which is not in this repository: moments with visibility
// (public, private, allow list, deny list), likes, comments, tips paid from the wallet, paid promotion
// and the moment notices.
package stubserver

import java.math.BigDecimal

private const val DAY = 24 * 3600 * 1000L

/** Whether viewer may see moment m: seeType 0 friends, 1 only me, 2 allow list, 3 deny list; plus blocks and the show-time range. */
fun canSee(s: Store, m: Moment, viewer: User): Boolean {
    if (m.userId == viewer.id) return true
    val owner = s.users[m.userId] ?: return false
    if (!owner.friends.containsKey(viewer.id) && m.promotedUntil <= s.clock()) return false
    if (viewer.id in owner.circleNotSeeMe || viewer.id in owner.chatOnly || owner.id in viewer.circleNotSeeTa) return false
    if (owner.circleShowTime > 0 && s.clock() - m.millis > owner.circleShowTime * DAY) return false
    return when (m.seeType) {
        1 -> false
        2 -> viewer.id in m.seeUserIds
        3 -> viewer.id !in m.seeUserIds
        else -> true
    }
}

private fun commentUser(u: User?, m: Moment) = u?.let { linkedMapOf("id" to it.id, "username" to it.username, "head" to it.head,
    "sex" to it.sex, "vip" to it.vip, "isCreate" to (it.id == m.userId), "realNameAuth" to false) }

fun commentResult(s: Store, m: Moment, cm: Comment): Map<String, Any?> {
    val reply = cm.replyId?.let { r -> m.comments.find { it.id == r } }
    return linkedMapOf("id" to cm.id, "circleId" to m.id.toInt(), "comment" to cm.content, "userId" to cm.userId.toIntOrNull(),
        "commentUserInfo" to commentUser(s.users[cm.userId], m), "createTime" to cm.time, "sendTime" to cm.time, "delFlag" to 0,
        "replyId" to reply?.id?.toInt(), "replyUserId" to reply?.userId?.toIntOrNull(), "replyUserName" to reply?.let { s.users[it.userId]?.username },
        "replyUserIsCreate" to (reply?.userId == m.userId), "like" to false, "commentLikeNum" to 0, "commentNum" to 0)
}

fun momentResult(s: Store, m: Moment, viewer: User): Map<String, Any?> {
    val owner = s.users[m.userId]!!
    val comments = m.comments.filter { it.userId == viewer.id || m.userId == viewer.id || viewer.friends.containsKey(it.userId) }
    return linkedMapOf("id" to m.id, "userId" to m.userId, "userInfo" to userInfo(s, owner, viewer), "content" to m.content,
        "img" to m.imgs.joinToString(",").ifEmpty { null }, "thumbnailsImg" to m.thumbs.ifEmpty { null }, "type" to m.type,
        "seeType" to m.seeType, "createTime" to m.time, "sendTime" to m.time, "updateTime" to m.time,
        "like" to (viewer.id in m.likes), "likeNum" to m.likes.size, "commentNum" to comments.size, "lookNum" to 0, "shareNum" to 0,
        "likeUserList" to m.likes.mapNotNull { s.users[it] }.map { mapOf("id" to it.id, "username" to it.username, "head" to it.head) },
        "commentList" to linkedMapOf("current" to 1, "pages" to 1, "total" to comments.size, "size" to comments.size,
            "records" to comments.map { commentResult(s, m, it) }),
        "rewardUserList" to m.rewards.filter { viewer.id == m.userId || it.first == viewer.id }.mapNotNull { (uid, money) ->
            s.users[uid]?.let { u -> mapOf("id" to m.id, "money" to money.toPlainString(), "fromUser" to mapOf("id" to u.id, "username" to u.username,
                "head" to u.head), "type" to 1, "status" to 1) } },
        "promotion" to mapOf("isPromotion" to (m.promotedUntil > s.clock()),
            "promotionEndTime" to if (m.promotedUntil > 0) fmt(m.promotedUntil) else null))
}

/** Records a notice for the moment's owner (type 1 like, 2 comment, 11 tip) and tells him through IM. */
private fun notify(srv: StubServer, m: Moment, from: User, type: Int, comment: String? = null, reward: BigDecimal? = null, replyTo: String? = null) {
    val s = srv.store
    val to = replyTo ?: m.userId
    if (to == from.id) return
    s.notices += Notice(s.nextId(), to, type, from.id, m.id, comment, reward = reward?.toPlainString())
    srv.im.sendOnline(from.id, to, custom("IM:Circle:Notice", mapOf("type" to type, "circleId" to m.id, "userId" to from.id)))
}

private fun moment(c: Call, key: String = "circleId"): Moment = c.store.moments[c.str(key)] ?: fail("动态不存在或已删除")

fun momentRoutes(srv: StubServer) {
    val s = srv.store
    srv.route("/circle/uploadCircleImg", "/pf/leave/uploadLeaveImg") { c ->
        c.me()
        val urls = c.saveUploads("files")
        val thumbs = if (c.uploads.containsKey("thumbnails")) c.saveUploads("thumbnails") else emptyList()
        if (urls.isEmpty()) fail("请选择文件")
        mapOf("url" to urls.joinToString(","), "thumbnailsUrl" to thumbs.joinToString(","), "server" to c.fileUrl("").removeSuffix("/files/"))
    }
    srv.route("/circle/sendCircle") { c ->
        val me = c.me()
        val imgs = c.list("img")
        if (c.opt("content").isNullOrBlank() && imgs.isEmpty()) fail("内容不能为空")
        val seeType = c.int("seeType")
        val m = Moment(s.nextId(), me.id, c.opt("content"), imgs, seeType,
            c.list(if (seeType == 2) "allowSeeUserId" else "disableSeeUserId"), s.clock())
        m.type = c.int("type", 1)
        m.thumbs = c.opt("thumbnailsImg") ?: ""
        s.moments[m.id] = m
        m.id
    }
    srv.route("/circle/updateCircleSeeType") { c ->
        val me = c.me()
        val m = moment(c)
        if (m.userId != me.id) fail("无权操作")
        m.seeType = c.int("seeType")
        m.seeUserIds = c.list(if (m.seeType == 2) "allowSeeUserId" else "disableSeeUserId")
        OK
    }
    srv.route("/circle/removeCircle") { c ->
        val me = c.me()
        val m = moment(c)
        if (m.userId != me.id) fail("无权操作")
        s.moments.remove(m.id)
        OK
    }
    srv.route("/circle/get") { c -> val me = c.me(); val m = moment(c); if (!canSee(s, m, me)) fail("动态不存在或已删除"); momentResult(s, m, me) }
    srv.route("/circle/list/follow") { c ->
        val me = c.me()
        page(c, s.moments.values.filter { canSee(s, it, me) && (it.userId == me.id || me.friends.containsKey(it.userId) || it.promotedUntil > s.clock()) }
            .reversed().map { momentResult(s, it, me) }, 10)
    }
    srv.route("/circle/list/my") { c -> val me = c.me(); page(c, s.moments.values.filter { it.userId == me.id }.reversed().map { momentResult(s, it, me) }, 10) }
    srv.route("/circle/list/user") { c ->
        val me = c.me()
        val uid = c.opt("userId") ?: me.id
        val types = c.list("circleType")
        page(c, s.moments.values.filter { it.userId == uid && canSee(s, it, me) && (types.isEmpty() || it.type.toString() in types) }
            .reversed().map { momentResult(s, it, me) }, 10)
    }
    srv.route("/circle/like/like", "/circle/like/unlike") { c ->
        val me = c.me()
        val m = moment(c, "id")
        if (!canSee(s, m, me)) fail("动态不存在或已删除")
        if (c.path.endsWith("/like")) { if (m.likes.add(me.id)) notify(srv, m, me, 1) } else m.likes.remove(me.id)
        OK
    }
    srv.route("/circle/comment/add") { c ->
        val me = c.me()
        val m = moment(c)
        if (!canSee(s, m, me)) fail("动态不存在或已删除")
        val text = c.str("comment").trim().ifEmpty { fail("评论不能为空") }
        val replyId = c.opt("replyId")?.takeIf { r -> m.comments.any { it.id == r } }
        val cm = Comment(s.nextId(), me.id, replyId?.let { r -> m.comments.find { it.id == r }?.userId }, text, replyId = replyId)
        m.comments += cm
        notify(srv, m, me, 2, text)
        cm.toUserId?.takeIf { it != m.userId }?.let { notify(srv, m, me, 2, text, replyTo = it) }
        commentResult(s, m, cm)
    }
    srv.route("/circle/comment/remove") { c ->
        val me = c.me()
        val id = c.str("commentId")
        val m = s.moments.values.find { mm -> mm.comments.any { it.id == id } } ?: fail("评论不存在")
        val cm = m.comments.first { it.id == id }
        if (cm.userId != me.id && m.userId != me.id) fail("无权操作")
        m.comments.remove(cm)
        OK
    }
    srv.route("/circle/reward/send") { c ->
        val me = c.me()
        val m = moment(c, "targetId")
        if (m.userId == me.id) fail("不能打赏自己")
        if (!canSee(s, m, me)) fail("动态不存在或已删除")
        val money = c.money("money")
        val owner = s.users[m.userId]!!
        pay(s, me, c.opt("payPassword"), money, 60, "动态打赏", m.id, listOf("circleId" to m.id))
        s.addMoney(owner, money, 61, "收到动态打赏", m.id, listOf("circleId" to m.id))
        m.rewards += me.id to money
        notify(srv, m, me, 11, c.opt("remark"), money)
        linkedMapOf("id" to m.id, "money" to money.toPlainString(), "remark" to c.opt("remark"), "status" to 1, "type" to 1,
            "fromUser" to mapOf("id" to me.id, "username" to me.username, "head" to me.head),
            "toUser" to mapOf("id" to owner.id, "username" to owner.username, "head" to owner.head), "createTime" to now(), "receiveTime" to now())
    }

    // promotion: an order paid from the balance (/order/pay/money)
    srv.route("/circle/promotion/price/list", "/subscribed/account/article/promotion/price/list") { c ->
        c.me()
        listOf(1 to "9.90", 3 to "25.00", 7 to "49.00").map { (d, p) -> mapOf("id" to d.toString(), "num" to d, "price" to p, "originalPrice" to p, "name" to "推广${d}天") }
    }
    srv.route("/order/addCirclePromotion") { c ->
        val me = c.me()
        val m = moment(c)
        if (m.userId != me.id) fail("只能推广自己的动态")
        val days = c.opt("circlePromotionPriceId")?.toIntOrNull() ?: 1
        val price = mapOf(1 to "9.90", 3 to "25.00", 7 to "49.00")[days] ?: fail("价格不存在")
        val o = Order(s.nextId(), me.id, 3, BigDecimal(price), "动态推广", mapOf("circleId" to m.id, "days" to days))
        s.orders[o.id] = o
        orderResult(s, o)
    }
    srv.route("/order/addSubscribedAccountArticlePromotion") { c -> c.me(); fail("公众号文章不存在") }

    // notices
    srv.route("/user/notice/list") { c ->
        val me = c.me()
        val last = c.opt("lastNoticeId")?.toLongOrNull() ?: Long.MAX_VALUE
        val list = s.notices.filter { it.userId == me.id && it.id.toLong() < last }.reversed().take(20).mapNotNull { n ->
            val m = s.moments[n.circleId]
            val from = s.users[n.fromId] ?: return@mapNotNull null
            linkedMapOf("id" to n.id, "createTime" to n.time, "type" to n.type, "userInfo" to commentUser(from, m ?: Moment("", "", null, emptyList(), 0, emptyList())),
                "attr" to mapOf("circleId" to (n.circleId ?: ""), "circleContent" to m?.content, "circleImg" to m?.imgs?.firstOrNull(),
                    "circleType" to (m?.type ?: 1), "comment" to n.content, "rewardMoney" to n.reward))
        }
        list.forEach { r -> s.notices.find { it.id == r["id"] }?.read = true }
        linkedMapOf("current" to 1, "pages" to 1, "total" to list.size, "size" to 20, "records" to list)
    }
    srv.route("/user/notice/preview/circle") { c ->
        val me = c.me()
        val unread = s.notices.filter { it.userId == me.id && !it.read }
        val lastFriendMoment = s.moments.values.lastOrNull { it.userId != me.id && canSee(s, it, me) && me.friends.containsKey(it.userId) }
        linkedMapOf("likeAndCommentUnreadNum" to unread.size.toLong(),
            "lastLikeAndCommentUnreadNotice" to unread.lastOrNull()?.let { mapOf("userInfo" to mapOf("head" to s.users[it.fromId]?.head)) },
            "lastSendCircleUnreadNotice" to lastFriendMoment?.let { mapOf("userInfo" to mapOf("head" to s.users[it.userId]?.head)) })
    }
    srv.route("/user/notice/read/all") { c -> val me = c.me(); s.notices.filter { it.userId == me.id }.forEach { it.read = true }; OK }
    srv.route("/user/notice/delete/all") { c -> val me = c.me(); s.notices.removeAll { it.userId == me.id }; OK }
}
