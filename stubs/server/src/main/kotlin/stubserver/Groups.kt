// Part of the stand-in for the app's backend, which is not in this repository: groups with members,
// ranks, names, avatars, notices, QR codes, join requests (group helper), muting, the rob switch and
// owner transfer. Changes are told to the members through IM (IM:GroupNotice, IM:GroupHelper, IM:GrpNtf).
package stubserver

fun groupResult(s: Store, g: Group, viewer: User?): Map<String, Any?> = linkedMapOf<String, Any?>(
    "id" to g.id, "no" to g.no, "name" to g.name, "img" to g.head, "userId" to g.ownerId, "notice" to g.notice,
    "introduce" to g.introduce, "banned" to g.allBanned, "userNum" to g.members.size, "maxUserNum" to 2000, "maxManageNum" to 10,
    "inGroup" to (viewer != null && g.members.containsKey(viewer.id)), "createTime" to g.createTime, "status" to 0,
    "delFlag" to if (s.dismissedGroups.containsKey(g.id)) 1 else 0,
    "isPublic" to false, "level" to 1, "memberProtection" to false
).also { m -> g.settings.forEach { (k, v) -> m[k] = v } }

fun memberResult(s: Store, g: Group, m: Member, viewer: User?): Map<String, Any?> {
    val u = s.users[m.userId]!!
    val inviter = m.inviteUserId?.let { s.users[it] }
    val banned = m.bannedUntil > s.clock()
    return linkedMapOf("userId" to u.id, "username" to u.username, "head" to u.head, "no" to u.no, "vip" to u.vip, "sex" to u.sex,
        "rank" to m.rank, "nickname" to m.nickname, "remark" to viewer?.friends?.get(u.id)?.remark, "source" to m.source,
        "banned" to banned, "bannedEndTime" to if (banned) fmt(m.bannedUntil) else null, "disableRob" to m.disableRob,
        "inviteUserId" to inviter?.id?.toIntOrNull(), "invite" to inviter?.let { brief(it) + mapOf("inviteUserId" to null) },
        "createTime" to m.createTime, "allowCallMe" to u.allowCallMe, "isFriend" to (viewer?.friends?.containsKey(u.id) == true),
        "onlineStatus" to (if (u.imSig != null) 1 else 0), "offlineTime" to u.offlineTime, "convHeadFrameId" to u.convHeadFrameId,
        "noBeautiful" to u.noBeautiful, "isSelect" to false)
}

fun fmt(millis: Long): String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date(millis))

private fun joinList(s: Store, ids: Collection<String>) = ids.mapNotNull { s.users[it] }.map {
    linkedMapOf("id" to it.id, "username" to it.username, "head" to (it.head ?: ""), "vip" to it.vip, "joinId" to (it.id.toIntOrNull() ?: 0),
        "checked" to false, "isSelect" to false) }

/** AttrsData's String fields, sent as "" unless an event fills them. */
private val ATTR_KEYS = ("operatorUserId joinId operatorUserHead operatorUsername inviteUsername inviteUserHead oldBossId oldBossUsername " +
    "oldBossHead oldBossVip newBossId newBossUsername newBossHead newBossVip bossId bossUsername bossHead bossVip id username head vip " +
    "quitUsername quitUserVip quitUserId quitUserHead disableReason joinUsername joinUserId joinUserHead joinUserVip").split(' ')

/** The GroupAssistantData shape shared by the helper list and the IM:GroupNotice / IM:GroupHelper payloads. */
fun groupEvent(s: Store, g: Group, type: String, op: User, helperId: String = "", operation: Int = 0,
               joinIds: Collection<String> = emptyList(), kicked: Collection<String> = emptyList(), extra: Map<String, Any?> = emptyMap()) =
    linkedMapOf("groupId" to g.id, "groupName" to g.name, "groupImg" to (g.head ?: ""), "helperId" to helperId, "type" to type,
        "operation" to operation, "createTime" to now(), "userIds" to (joinIds + kicked).joinToString(","),
        "attr" to (ATTR_KEYS.associateWith { "" } + linkedMapOf<String, Any?>("operatorUserId" to op.id, "operatorUsername" to op.username, "operatorUserHead" to (op.head ?: ""),
            "operatorUserVip" to op.vip, "joinUserList" to joinList(s, joinIds), "kickedUserList" to joinList(s, kicked),
            "id" to op.id, "username" to op.username, "head" to (op.head ?: ""), "vip" to op.vip.toString()) + extra))

fun groupNotice(srv: StubServer, g: Group, type: String, op: User, joinIds: Collection<String> = emptyList(),
                kicked: Collection<String> = emptyList(), extra: Map<String, Any?> = emptyMap()) =
    srv.im.sendCustom(op.id, null, g.id, custom("IM:GroupNotice", mapOf("data" to groupEvent(srv.store, g, type, op, "", 0, joinIds, kicked, extra))))

/** The attr fields that name the owner who created or dismissed a group. */
private fun bossAttrs(u: User) = mapOf("bossId" to u.id, "bossUsername" to u.username, "bossHead" to (u.head ?: ""), "bossVip" to u.vip.toString())

private fun group(c: Call, key: String = "groupId"): Group = c.store.groups[c.str(key)] ?: fail("群聊不存在")
private fun member(g: Group, u: User): Member = g.members[u.id] ?: fail("你不在该群中")
private fun manager(g: Group, u: User): Member = member(g, u).also { if (it.rank > 2) fail("仅群主或管理员可操作") }
private fun owner(g: Group, u: User): Member = member(g, u).also { if (it.rank != 1) fail("仅群主可操作") }

/** Adds users to a group and tells the group. */
fun addMembers(srv: StubServer, g: Group, op: User, ids: List<String>, source: Int) {
    val added = ids.filter { it !in g.members && srv.store.users.containsKey(it) && it !in g.blacks }
    added.forEach { g.members[it] = Member(it, 3, inviteUserId = op.id, source = source) }
    if (added.isNotEmpty()) groupNotice(srv, g, "JoinGroup", op, added, extra = mapOf("inviteUserId" to op.id, "inviteUsername" to op.username,
        "inviteUserHead" to (op.head ?: ""), "inviteUserVip" to op.vip, "source" to source))
}

/** A join request that the group's managers decide on in the group helper. */
private fun applyToManagers(srv: StubServer, g: Group, op: User, ids: List<String>) {
    val s = srv.store
    g.members.values.filter { it.rank <= 2 }.forEach { m ->
        val h = JoinHelper(s.nextId(), m.userId, g.id, "ApplyJoinGroup", op.id, ids)
        s.helpers += h
        srv.im.sendCustom(GROUP_HELPER_ID, m.userId, null, custom("IM:GroupHelper", mapOf("data" to helperData(s, h))))
    }
}

fun helperData(s: Store, h: JoinHelper): Map<String, Any?> {
    val g = s.groups[h.groupId]
    val op = s.users[h.operatorId]!!
    val gg = g ?: Group(h.groupId, "", "", "")
    val joiner = h.joinIds.firstOrNull()
    return groupEvent(s, gg, h.type, op, h.id, h.operation, h.joinIds,
        extra = mapOf("inviteUserId" to op.id, "inviteUsername" to op.username, "inviteUserHead" to (op.head ?: ""), "inviteUserVip" to op.vip,
            "joinId" to joiner, "joinUserId" to (joiner ?: ""), "joinUsername" to (s.users[joiner]?.username ?: "")))
}

private fun qrUrl(c: Call, g: Group) = "${c.fileUrl("").removeSuffix("/files/")}/qr?g=${g.id}&t=${g.qrToken}"

fun groupRoutes(srv: StubServer) {
    val s = srv.store
    srv.route("/im/group/create") { c ->
        val me = c.me()
        val ids = c.list("userIds").filter { it != me.id }.distinct()
        ids.forEach { if (!me.friends.containsKey(it)) fail("只能邀请好友入群") }
        if (ids.isEmpty()) fail("请选择群成员")
        val id = s.nextId()
        val all = listOf(me.id) + ids
        val g = Group(id, id, c.opt("name") ?: all.take(3).joinToString("、") { s.users[it]!!.username }, me.id)
        g.introduce = c.opt("introduce")
        g.members[me.id] = Member(me.id, 1)
        s.groups[id] = g
        ids.forEach { g.members[it] = Member(it, 3, inviteUserId = me.id, source = 1) }
        groupNotice(srv, g, "Create", me, ids, extra = bossAttrs(me))
        groupResult(s, g, me)
    }
    srv.route("/im/group/get") { c -> val me = c.me(); groupResult(s, s.dismissedGroups[c.str("id")] ?: group(c, "id"), me) }
    srv.route("/im/group/list/my") { c ->
        val me = c.me()
        s.groups.values.filter { me.id in it.members && !it.id.startsWith("ct") }.map { groupResult(s, it, me) }
    }
    srv.route("/im/group/list/subscribedAccount") { c -> c.me(); emptyList<Any>() }
    srv.route("/im/group/list/mutual") { c ->
        val me = c.me()
        val other = c.opt("userId") ?: c.str("friendId")
        s.groups.values.filter { me.id in it.members && other in it.members }.map { groupResult(s, it, me) }
    }
    srv.route("/im/group/user/get") { c ->
        val me = c.me()
        val g = group(c)
        member(g, me)
        g.members[c.opt("userId") ?: me.id]?.let { memberResult(s, g, it, me) } ?: NoResult
    }
    srv.route("/im/group/user/list") { c ->
        val me = c.me()
        val g = group(c)
        member(g, me)
        val now = s.clock()
        page(c, g.members.values.filter { m ->
            (c.opt("rank")?.let { r -> r.split(',').contains(m.rank.toString()) } ?: true) &&
                (c.opt("banned")?.let { (m.bannedUntil > now) == c.bool("banned") } ?: true) &&
                (c.opt("disableRob")?.let { m.disableRob == c.bool("disableRob") } ?: true)
        }.map { memberResult(s, g, it, me) })
    }
    srv.route("/im/group/quit") { c ->
        val me = c.me()
        val g = group(c)
        if (member(g, me).rank == 1) fail("群主需先转让群主或解散群聊")
        groupNotice(srv, g, "Quit", me, extra = mapOf("quitUserId" to me.id, "quitUsername" to me.username))
        g.members.remove(me.id)
        OK
    }
    srv.route("/im/group/remove") { c ->
        val me = c.me()
        val g = group(c)
        owner(g, me)
        groupNotice(srv, g, "Dismiss", me, extra = bossAttrs(me))
        s.groups.remove(g.id)
        s.dismissedGroups[g.id] = g
        g.members.clear()
        OK
    }
    srv.route("/im/group/transfer") { c ->
        val me = c.me()
        val g = group(c)
        owner(g, me)
        val to = g.members[c.str("toUserId")] ?: fail("该用户不在群中")
        g.members[me.id]!!.rank = 3
        to.rank = 1
        g.ownerId = to.userId
        val nu = s.users[to.userId]!!
        groupNotice(srv, g, "Transfer", me, extra = mapOf("oldBossId" to me.id, "oldBossUsername" to me.username, "oldBossHead" to (me.head ?: ""),
            "oldBossVip" to me.vip.toString(), "newBossId" to nu.id, "newBossUsername" to nu.username, "newBossHead" to (nu.head ?: ""),
            "newBossVip" to nu.vip.toString()))
        OK
    }
    srv.route("/im/group/update") { c ->
        val me = c.me()
        val g = group(c)
        val m = member(g, me)
        val keys = c.params.keys - "groupId"
        val anyoneMay = g.flag("manageChangeNameHead").not() && keys.all { it == "name" }
        if (m.rank > 2 && !anyoneMay) fail("仅群主或管理员可操作")
        for (k in keys) {
            val v = c.params[k]!!
            when (k) {
                "name" -> g.name = v.ifBlank { fail("群名称不能为空") }
                "notice" -> {
                    g.notice = v; g.noticeTime = now(); g.noticeBy = me.id
                    if (v.isNotBlank()) srv.im.sendCustom(me.id, null, g.id, custom("IM:GrpNtf", mapOf("message" to v, "groupId" to g.id)))
                }
                "introduce" -> g.introduce = v
                "img", "head" -> g.head = v
                else -> {
                    val on = v == "true" || v == "1"
                    // turning on "no robbing" starts the rob whitelist with the owner and admins only
                    if (k == "disableRob" && on && !g.flag(k)) g.members.values.forEach { it.disableRob = it.rank == 3 }
                    g.settings[k] = on
                }
            }
        }
        OK
    }
    srv.route("/im/group/uploadHead") { c ->
        val me = c.me()
        val g = group(c)
        if (g.flag("manageChangeNameHead")) manager(g, me) else member(g, me)
        g.head = c.saveUploads("file").firstOrNull() ?: fail("请选择图片")
        g.head
    }
    srv.route("/im/group/user/updateNickname") { c ->
        val me = c.me()
        val g = group(c)
        val target = c.opt("userId") ?: me.id
        if (target != me.id) manager(g, me)
        (g.members[target] ?: fail("该用户不在群中")).nickname = c.opt("nickname")
        OK
    }
    srv.route("/im/group/user/kill") { c ->
        val me = c.me()
        val g = group(c)
        val my = manager(g, me)
        val ids = c.list("ids").filter { id -> g.members[id]?.let { it.rank > my.rank } == true }
        if (ids.isEmpty()) fail("无法移除该成员")
        groupNotice(srv, g, "KickedUser", me, kicked = ids)
        ids.forEach { g.members.remove(it) }
        OK
    }
    srv.route("/im/group/user/manage/add", "/im/group/user/manage/cancel") { c ->
        val me = c.me()
        val g = group(c)
        owner(g, me)
        val add = c.path.endsWith("add")
        val ids = c.list("ids").filter { g.members[it]?.rank != 1 && g.members.containsKey(it) }
        if (add && g.members.values.count { it.rank == 2 } + ids.size > 10) fail("管理员最多10人")
        ids.forEach { g.members[it]!!.rank = if (add) 2 else 3 }
        // the app names the member from attr id / username
        ids.forEach { id ->
            val u = s.users[id]!!
            groupNotice(srv, g, if (add) "AddManage" else "CancelManage", me, listOf(id),
                extra = mapOf("id" to id, "username" to u.username, "head" to (u.head ?: ""), "vip" to u.vip.toString()))
        }
        OK
    }
    srv.route("/im/group/user/banned/enable", "/im/group/user/banned/disable") { c ->
        val me = c.me()
        val g = group(c)
        val my = manager(g, me)
        val until = if (c.path.endsWith("enable")) s.clock() + c.int("minute", 60 * 24 * 365 * 10).toLong() * 60000 else 0L
        c.list("ids").forEach { id -> g.members[id]?.takeIf { it.rank > my.rank }?.bannedUntil = until }
        OK
    }
    srv.route("/im/group/enableBanned", "/im/group/disableBanned") { c ->
        val me = c.me()
        val g = group(c)
        manager(g, me)
        g.allBanned = c.path.endsWith("enableBanned")
        OK
    }
    srv.route("/im/group/user/rob/enable", "/im/group/user/rob/disable") { c ->
        val me = c.me()
        val g = group(c)
        manager(g, me)
        c.list("ids").forEach { g.members[it]?.disableRob = c.path.endsWith("disable") }
        OK
    }
    srv.route("/im/group/user/black/list") { c ->
        val me = c.me(); val g = group(c); manager(g, me)
        page(c, g.blacks.mapNotNull { s.users[it] }.map { brief(it) })
    }
    srv.route("/im/group/user/black/add", "/im/group/user/black/remove") { c ->
        val me = c.me(); val g = group(c); val my = manager(g, me)
        val add = c.path.endsWith("add")
        c.list(if (c.params.containsKey("ids")) "ids" else "userId").forEach { id ->
            if (add) { if ((g.members[id]?.rank ?: 3) > my.rank) { g.blacks += id; g.members.remove(id) } } else g.blacks -= id
        }
        OK
    }
    srv.route("/im/group/notice/get") { c ->
        val me = c.me()
        val g = group(c)
        member(g, me)
        val by = s.users[g.noticeBy ?: g.ownerId] ?: s.users[g.ownerId]!!
        linkedMapOf("notice" to g.notice, "createTime" to (g.noticeTime ?: g.createTime),
            "user" to mapOf("head" to by.head, "username" to by.username, "phone" to null, "email" to null, "certificate" to null))
    }

    // QR
    srv.route("/im/group/qr/get") { c ->
        val me = c.me()
        val g = group(c)
        member(g, me)
        if (g.flag("allowScanJoin").not() && g.settings.containsKey("allowScanJoin")) fail("该群已关闭扫码入群")
        linkedMapOf("joinNeedVerify" to g.flag("joinNeedVerify"), "url" to qrUrl(c, g), "tip" to "该二维码7天内有效")
    }
    fun scan(c: Call): Pair<Group?, Boolean> {
        val url = c.str("url")
        val g = s.groups[url.substringAfter("g=").substringBefore('&')]
        return g to (g != null && url.substringAfter("t=", "").substringBefore('&') == g.qrToken)
    }
    srv.route("/im/group/qr/scan") { c ->
        val me = c.me()
        val (g, ok) = scan(c)
        linkedMapOf("effective" to ok, "joinNeedVerify" to (g?.flag("joinNeedVerify") == true), "groupName" to (g?.name ?: ""),
            "groupImg" to (g?.head ?: ""), "groupId" to (g?.id ?: ""), "inGroup" to (g?.members?.containsKey(me.id) == true))
    }
    srv.route("/im/group/join/apply/qr") { c ->
        val me = c.me()
        val (g, ok) = scan(c)
        if (g == null || !ok) fail("该二维码已失效")
        if (me.id in g.blacks) fail("你已被移出该群，无法加入")
        if (me.id in g.members) return@route OK
        if (g.flag("joinNeedVerify")) { applyToManagers(srv, g, me, listOf(me.id)); "已发送入群申请" }
        else { addMembers(srv, g, s.users[g.ownerId]!!, listOf(me.id), 2); OK }
    }
    srv.route("/im/group/join/invite") { c ->
        val me = c.me()
        val g = group(c)
        val my = member(g, me)
        val ids = c.list("ids").filter { it !in g.members && s.users.containsKey(it) }
        if (ids.isEmpty()) fail("请选择好友")
        if (g.flag("joinNeedVerify") && my.rank > 2) { applyToManagers(srv, g, me, ids); return@route "已发送入群申请，等待群主或管理员确认" }
        // friends are added at once; anyone else is asked first (InviteJoinGroup in his group helper)
        val (direct, ask) = ids.partition { me.friends.containsKey(it) }
        addMembers(srv, g, me, direct, 1)
        ask.forEach { id ->
            val h = JoinHelper(s.nextId(), id, g.id, "InviteJoinGroup", me.id, listOf(id))
            s.helpers += h
            srv.im.sendCustom(GROUP_HELPER_ID, id, null, custom("IM:GroupHelper", mapOf("data" to helperData(s, h))))
        }
        OK
    }
    srv.route("/im/group/helper/list") { c ->
        val me = c.me()
        page(c, s.helpers.filter { h -> h.ownerId == me.id && (c.opt("type")?.let { it == h.type } ?: true) &&
                (c.opt("operation")?.let { it == h.operation.toString() } ?: true) }.reversed().map { helperData(s, it) })
    }
    srv.route("/im/group/helper/clear") { c -> val me = c.me(); s.helpers.removeAll { it.ownerId == me.id }; OK }
    srv.route("/im/group/join/manage/agree", "/im/group/join/manage/reject") { c ->
        val me = c.me()
        val h = s.helpers.find { it.id == c.str("helperId") && it.ownerId == me.id } ?: fail("申请不存在")
        val g = s.groups[h.groupId] ?: fail("群聊不存在")
        manager(g, me)
        if (h.operation != 1) fail("该申请已处理")
        val ids = c.list("joinIds").ifEmpty { h.joinIds }.filter { it in h.joinIds }
        // every manager's copy of the same request is settled together
        val agree = c.path.endsWith("agree")
        s.helpers.filter { it.groupId == h.groupId && it.type == h.type && it.operatorId == h.operatorId && it.joinIds == h.joinIds && it.operation == 1 }
            .forEach { it.operation = if (agree) 2 else 3 }
        // a request of one's own (by QR code) joins as a direct QR join does: shared by the owner, source 2
        val byQr = h.joinIds == listOf(h.operatorId)
        if (agree) addMembers(srv, g, s.users[if (byQr) g.ownerId else h.operatorId]!!, ids, if (byQr) 2 else 1)
        else ids.forEach { id ->
            val r = JoinHelper(s.nextId(), id, g.id, "ManageRejectJoinGroup", me.id, listOf(id), 3)
            s.helpers += r
            srv.im.sendCustom(GROUP_HELPER_ID, id, null, custom("IM:GroupHelper", mapOf("data" to helperData(s, r))))
        }
        OK
    }
    srv.route("/im/group/join/user/agree", "/im/group/join/user/reject") { c ->
        val me = c.me()
        val h = s.helpers.find { it.id == c.str("helperId") && it.ownerId == me.id && it.type == "InviteJoinGroup" } ?: fail("邀请不存在")
        if (h.operation != 1) fail("该邀请已处理")
        val g = s.groups[h.groupId] ?: fail("群聊不存在")
        val agree = c.path.endsWith("agree")
        h.operation = if (agree) 2 else 3
        if (agree) addMembers(srv, g, s.users[h.operatorId]!!, listOf(me.id), 1)
        else {
            val r = JoinHelper(s.nextId(), h.operatorId, g.id, "UserRejectJoinGroup", me.id, listOf(me.id), 3)
            s.helpers += r
            srv.im.sendCustom(GROUP_HELPER_ID, h.operatorId, null, custom("IM:GroupHelper", mapOf("data" to helperData(s, r))))
        }
        OK
    }
}
