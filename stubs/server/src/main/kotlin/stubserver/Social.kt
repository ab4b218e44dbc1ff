// Part of the stand-in for the app's backend, which is not in this repository: friends, friend
// requests, remarks, blacklist, user search, QR codes and moments visibility lists.
package stubserver

fun custom(businessID: String, data: Any?): String = gson.toJson(linkedMapOf("businessID" to businessID, "data" to data))

fun friendResult(u: User, f: Friend, owner: String) = linkedMapOf(
    "userId" to u.id, "username" to u.username, "head" to u.head, "no" to u.no, "sex" to u.sex, "signature" to u.signature,
    "remark" to f.remark, "source" to f.source, "vip" to u.vip, "onlineStatus" to (if (u.imSig != null) 1 else 0),
    "offlineTime" to u.offlineTime, "currentUserId" to owner, "friendCreateTime" to f.time, "isSelect" to false,
    "convHeadFrameId" to u.convHeadFrameId, "noBeautiful" to u.noBeautiful)

fun brief(u: User) = linkedMapOf("id" to u.id, "userId" to u.id, "username" to u.username, "head" to u.head, "no" to u.no,
    "sex" to u.sex, "vip" to u.vip, "convHeadFrameId" to u.convHeadFrameId)

/** Makes two users friends on both sides and tells both through IM. */
fun makeFriends(srv: StubServer, a: User, b: User, remarkByA: String?, remarkByB: String?, source: Int) {
    a.friends[b.id] = Friend(b.id, remarkByA, source)
    b.friends[a.id] = Friend(a.id, remarkByB, source)
    srv.im.sendOnline(b.id, a.id, custom("RC:ContactNtf", mapOf("operation" to "agree", "sourceUserId" to b.id,
        "targetUserId" to a.id, "message" to "我们已经是好友了，现在开始聊天吧")))
}

/** The source codes the app reads (AddFriendActivity, UserDetailsActivity); it has none for moments. */
private val SOURCES = mapOf("search" to 1, "card" to 2, "qr" to 9, "group" to 10, "oldFriend" to 11, "circle" to 5)

fun socialRoutes(srv: StubServer) {
    val s = srv.store
    srv.route("/im/user/friend/list") { c ->
        val me = c.me()
        me.friends.values.mapNotNull { f -> s.users[f.userId]?.let { friendResult(it, f, me.id) } }
    }
    srv.route("/im/user/friend/remove") { c ->
        val me = c.me()
        val id = c.str("friendId")
        me.friends.remove(id) ?: fail("对方不是你的好友")
        s.users[id]?.friends?.remove(me.id)
        OK
    }
    srv.route("/im/user/friend/updateRemark") { c ->
        val f = c.me().friends[c.str("friendId")] ?: fail("对方不是你的好友")
        f.remark = c.opt("remark")
        OK
    }
    srv.route("/im/user/friend/share") { c ->
        val me = c.me()
        val card = c.user(c.str("friendId"))
        val data = custom("IM:Friend:Card", linkedMapOf("userId" to card.id, "username" to card.username, "head" to card.head,
            "no" to card.no, "vip" to card.vip, "code" to "card:" + card.id))
        val targets = c.list("targetId")
        targets.forEach { t ->
            if (c.opt("targetType") == "2") {
                if (s.groups[t]?.members?.containsKey(me.id) != true) fail("你不在该群中")
                srv.im.sendCustom(me.id, null, t, data)
            } else srv.im.sendCustom(me.id, t, null, data)
        }
        OK
    }

    // friend requests: /im/user/friend/apply/add/{search,group,qr,card,circle,oldFriend}
    for ((kind, source) in SOURCES) srv.route("/im/user/friend/apply/add/$kind") { c ->
        val me = c.me()
        val target: User = when (kind) {
            "search" -> c.str("code").let { code -> s.userByNo(code.removePrefix("search:")) ?: s.users[code.removePrefix("search:")] }
            "card" -> s.users[c.str("code").removePrefix("card:")]
            "qr" -> s.userByNo(c.str("url").substringAfter("u=").substringBefore('&').removePrefix("user:"))
            else -> s.users[c.str("friendId")]
        } ?: fail("用户不存在")
        if (target.id == me.id) fail("不能添加自己为好友")
        if (me.friends.containsKey(target.id)) fail("对方已是你的好友")
        if (target.blacks.contains(me.id)) fail("对方拒绝添加你为好友")
        val allowed = when (kind) {
            "search" -> target.allowNoAdd
            "group" -> target.allowGroupAdd && s.groups[c.str("groupId")]?.members?.let { it.containsKey(me.id) && it.containsKey(target.id) } == true
            "qr" -> target.allowQrAdd
            "card" -> target.allowCardAdd
            else -> true
        }
        if (!allowed) fail("对方已关闭该添加方式")
        if (!target.addNeedVerify) {
            makeFriends(srv, me, target, c.opt("friendRemark"), null, source)
            return@route "已添加为好友"
        }
        s.applies.removeAll { it.fromId == me.id && it.toId == target.id && it.status == 0 }
        val a = FriendApply(s.nextId(), me.id, target.id, c.opt("remark"), kind, friendRemark = c.opt("friendRemark"))
        s.applies += a
        srv.im.sendCustom(me.id, target.id, null, custom("IM:FriendNtf", linkedMapOf("applyId" to a.id.toInt(), "message" to a.remark,
            "operation" to "apply", "sourceUserId" to me.id, "sourceUsername" to me.username, "targetUserId" to target.id)), onlyFor = target.id)
        "已发送好友申请"
    }
    srv.route("/im/user/friend/apply/list") { c ->
        val me = c.me()
        page(c, s.applies.filter { it.toId == me.id }.reversed().mapNotNull { a ->
            s.users[a.fromId]?.let { u -> linkedMapOf("id" to a.id.toInt(), "userId" to u.id.toInt(), "friendId" to me.id.toInt(),
                "username" to u.username, "head" to u.head, "sex" to u.sex, "userNo" to u.no, "vip" to u.vip,
                "convHeadFrameId" to u.convHeadFrameId, "remark" to a.remark, "source" to (SOURCES[a.source] ?: 1).toString(), "status" to a.status,
                "createTime" to a.time, "updateTime" to a.time) }
        })
    }
    srv.route("/im/user/friend/apply/apply/process") { c ->
        val me = c.me()
        val a = s.applies.find { it.id == c.str("applyId") && it.toId == me.id } ?: fail("申请不存在")
        if (a.status != 0) fail("该申请已处理")
        val status = c.int("status", 1)
        a.status = if (status == 1) 1 else 2
        if (a.status == 1) makeFriends(srv, s.users[a.fromId] ?: fail("用户不存在"), me, a.friendRemark, c.opt("friendRemark"), SOURCES[a.source] ?: 1)
        OK
    }
    srv.route("/im/user/friend/apply/apply/clear") { c -> val me = c.me(); s.applies.removeAll { it.toId == me.id && it.status != 0 }; OK }

    // blacklist
    srv.route("/user/black/list") { c ->
        val me = c.me()
        page(c, me.blacks.mapNotNull { s.users[it] }.map { u -> linkedMapOf("userId" to u.id, "username" to u.username,
            "head" to u.head, "no" to u.no, "createTime" to now(), "pinyin" to u.username) })
    }
    srv.route("/user/black/add") { c -> val me = c.me(); me.blacks += c.user(c.str("userId")).id; OK }
    srv.route("/user/black/remove") { c -> c.me().blacks.remove(c.str("userId")); OK }

    // search and QR
    srv.route("/user/info/search") { c ->
        val me = c.me()
        val key = c.str("key")
        s.users.values.filter { it.id != me.id && (it.no == key || it.phone?.substringAfter('-') == key || it.phone == key ||
                it.email == key || it.loginName == key) && it.allowNoAdd }
            .map { u -> linkedMapOf("id" to u.id, "no" to u.no, "username" to u.username, "head" to u.head, "sex" to u.sex,
                "vip" to u.vip, "signature" to u.signature, "onlineStatus" to (if (u.imSig != null) 1 else 0),
                "offlineTime" to u.offlineTime, "code" to "search:" + u.id, "isFriend" to me.friends.containsKey(u.id)) }
    }
    srv.route("/user/qr/get") { c -> "${c.fileUrl("").removeSuffix("/files/")}/qr?u=${c.me().no}" }
    srv.route("/user/qr/scan") { c ->
        val me = c.me()
        val text = c.opt("url") ?: c.str("qr")
        val u = s.userByNo(text.substringAfter("u=").substringBefore('&').removePrefix("user:")) ?: fail("二维码已失效")
        brief(u) + mapOf("isFriend" to (if (me.friends.containsKey(u.id)) 2 else 0))
    }

    // moments visibility lists: permission=2 chat only, notSeeMe, notSeeTa
    srv.route("/circle/black/list") { c ->
        val me = c.me()
        val ids = when {
            c.opt("permission") == "2" -> me.chatOnly
            c.bool("notSeeMe") -> me.circleNotSeeMe
            c.bool("notSeeTa") -> me.circleNotSeeTa
            else -> me.circleNotSeeMe
        }
        page(c, ids.mapNotNull { s.users[it] }.map { userInfo(s, it, me) })
    }
    srv.route("/circle/black/set") { c ->
        val me = c.me()
        val id = c.user(c.str("userId")).id
        c.opt("notSeeMe")?.let { if (c.bool("notSeeMe")) me.circleNotSeeMe += id else me.circleNotSeeMe -= id }
        val notSeeTa = if (c.opt("notSeeTa") != null) "notSeeTa" else "notSeeOther"
        c.opt(notSeeTa)?.let { if (c.bool(notSeeTa)) me.circleNotSeeTa += id else me.circleNotSeeTa -= id }
        (c.opt("permission") ?: c.opt("type"))?.let { if (it == "2") me.chatOnly += id else me.chatOnly -= id }
        OK
    }
}
