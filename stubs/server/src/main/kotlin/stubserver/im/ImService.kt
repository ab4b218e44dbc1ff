// Stands in for Tencent's IM cloud, which the app's V2TIM stand-in (stubs/imsdk) would reach: logins with the
// backend's userSig, messages with sequence numbers, per-user conversations, receipts, revokes, files, the 1 s poll.
package stubserver.im

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import stubserver.Store
import stubserver.StoredFile
import stubserver.custom
import stubserver.gson
import stubserver.send
import java.net.URLConnection
import java.net.URLDecoder
import java.util.UUID

/**
 * Keeps the IM state in memory and answers JSON over HTTP: handle runs each request under the
 * Store's lock and wraps the result in a code and data, or code and desc, envelope. A login trades
 * a userSig for a session, and auth passes only the latest session of a user. deliver appends each
 * message to its conversation line with the next seq, creates or revives each member's Conv, and
 * queues events in that member's Box. poll hands back the events after the given id, folding
 * conversation marks into fresh conversation lists and an unread total. What a user sees of a
 * message depends on onlyFor, hiddenFor, clearedSeq and readSeq.
 */
class ImService(private val store: Store) {
    /** An IM error: code and desc reach the app's onError (Tencent's codes where the app checks them). */
    private class ImFail(val code: Int, message: String) : Exception(message)

    private class Msg(val id: String, val sender: String, val receiver: String?, val groupId: String?,
                      val seq: Long, val json: JsonObject, val onlyFor: String?) {
        var revokedBy: String? = null
        val readBy = LinkedHashMap<String, Long>()   // reader -> when (seconds)
        val hiddenFor = HashSet<String>()
        fun flag(name: String) = json.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    }

    /** One user's side of a conversation. */
    private class Conv(val id: String) {
        var pinned = false
        var readSeq = 0L
        var clearedSeq = 0L
        var deleted = false
        var orderKey = 0L
        var marks = 0L
        val groups = LinkedHashSet<String>()
    }

    private class Box {
        val convs = LinkedHashMap<String, Conv>()
        val c2cOpt = HashMap<String, Int>()
        val groupOpt = HashMap<String, Int>()
        val convGroups = LinkedHashSet<String>()
        val events = ArrayList<JsonObject>()
        var lastEvent = 0L
        var friends: Map<String, String>? = null
    }

    private val boxes = HashMap<String, Box>()
    private val sessions = HashMap<String, String>()   // every session handed out -> its user
    private val live = HashMap<String, String>()       // user -> the session of the latest login
    private val messages = HashMap<String, Msg>()
    private val lines = HashMap<String, MutableList<Msg>>()   // conversation key -> its messages by seq
    private var order = 0L

    fun handle(ex: HttpExchange) {
        val answer = JsonObject()
        try {
            val path = ex.requestURI.path.removePrefix("/imstub/").trim('/')
            val bytes = ex.requestBody.readBytes()
            val data = synchronized(store) {
                if (path == "upload") upload(ex, auth(ex), bytes)
                else route(ex, path, if (bytes.isEmpty()) JsonObject() else JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject)
            }
            answer.addProperty("code", 0)
            answer.add("data", gson.toJsonTree(data))
        } catch (e: ImFail) {
            answer.addProperty("code", e.code)
            answer.addProperty("desc", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            answer.addProperty("code", 6017)
            answer.addProperty("desc", e.toString())
        }
        try {
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).toByteArray(Charsets.UTF_8))
        } finally {
            ex.close()
        }
    }

    /** Sends a custom message for the backend's REST handlers: delivered to every member, the sender's devices included, or to onlyFor alone. */
    fun sendCustom(fromUserId: String, toUserId: String?, groupId: String?, data: String, onlyFor: String? = null) = synchronized(store) {
        val json = customJson(data)
        try {
            deliver(fromUserId, toUserId, groupId, json, onlyFor, check = false) { true }
        } catch (e: ImFail) {
            println("[im] custom message not sent: ${e.message}")
        }
        Unit
    }

    /** Sends a custom message online only, as the IM's REST API does for notices that no history keeps: pushed to both sides, stored nowhere. */
    fun sendOnline(fromUserId: String, toUserId: String, data: String) = synchronized(store) {
        val json = customJson(data)
        listOf("msgID" to UUID.randomUUID().toString(), "sender" to fromUserId, "receiver" to toUserId).forEach { (k, v) -> json.addProperty(k, v) }
        json.addProperty("timestamp", store.clock() / 1000)
        listOf(fromUserId, toUserId).forEach { push(it, event("msg", "message" to json)) }
    }

    private fun customJson(data: String) = JsonObject().apply {
        addProperty("elemType", 2)
        add("customElem", JsonObject().apply { add("data", gson.toJsonTree(data.toByteArray(Charsets.UTF_8))) })
    }

    /** Sends a stored picture (an emoticon) as an image message, delivered as sendCustom does. */
    fun sendImage(fromUserId: String, toUserId: String?, groupId: String?, url: String, width: Int, height: Int) = synchronized(store) {
        val json = JsonObject()
        json.addProperty("elemType", 3)
        json.add("imageElem", gson.toJsonTree(mapOf("imageList" to (0..2).map {
            mapOf("uuid" to "${url.hashCode()}_$it", "url" to url, "type" to it, "width" to width, "height" to height)
        })))
        try {
            deliver(fromUserId, toUserId, groupId, json, null, check = true) { true }
        } catch (e: ImFail) {
            println("[im] image message not sent: ${e.message}")
        }
        Unit
    }

    private fun route(ex: HttpExchange, path: String, b: JsonObject): Any? {
        when (path) {
            "ping" -> return emptyMap<String, Any>()
            "login" -> return login(b)
        }
        val me = auth(ex)
        val box = box(me)
        return when (path) {
            "logout" -> {
                sessions.remove(ex.requestHeaders.getFirst("X-Im-Session"))
                live.remove(me)
                null
            }
            "poll" -> poll(me, b.long("after"))
            "send" -> {
                val json = b.getAsJsonObject("message")
                val to = json.str("receiver")
                val sent = deliver(me, to, json.str("groupID"), json, null, check = true) { it != me }
                // a one-to-one message to a user (not a service account, ids <= 99) who does not have the sender as a friend brings the sender a hint
                if (sent.groupId == null && (to?.toIntOrNull() ?: 0) > 99 && !store.isFriend(to!!, me)) deliver(to, me, null,
                    customJson(custom("IM:NotFriend", mapOf("message" to "你还不是对方的好友，请先添加对方为好友"))).apply {
                        addProperty("excludedFromUnreadCount", true) }, me, check = false) { true }
                view(sent, me)
            }
            "insert" -> {
                val json = b.getAsJsonObject("message")
                val from = json.str("sender") ?: me
                view(deliver(from, if (from == me) b.str("userID") else me, null, json, me, check = false) { false }, me)
            }
            "history" -> history(me, b)
            "find" -> b.strings("msgIDs").mapNotNull { messages[it] }.filter { visible(it, me) }.map { view(it, me) }
            "conversations" -> {
                val type = b.long("type").toInt()
                val group = b.str("group")
                val all = box.convs.values.filter {
                    !it.deleted && (type == 0 || type == (if (it.id.startsWith("group_")) 2 else 1)) && (group == null || group in it.groups)
                }.sortedWith(compareByDescending<Conv> { it.pinned }.thenByDescending { it.orderKey })
                val from = b.long("nextSeq").toInt()
                val page = all.drop(from).take(b.long("count").toInt())
                mapOf("conversationList" to page.map { convJson(me, it) }, "nextSeq" to from + page.size,
                    "isFinished" to (from + page.size >= all.size))
            }
            "conversation" -> b.str("conversationID")!!.let { convJson(me, box.convs[it] ?: Conv(it)) }
            "pin" -> changeConv(me, b.str("conversationID")!!) { it.pinned = b.bool("pin") }
            "deleteConversation" -> {
                val id = b.str("conversationID")!!
                box.convs[id]?.let { c ->
                    c.deleted = true
                    c.pinned = false
                    c.clearedSeq = lastSeq(me, id)
                    push(me, event("convDeleted", "ids" to listOf(id)))
                    push(me, event("unreadMark"))
                }
                null
            }
            "cleanUnread" -> changeConv(me, b.str("conversationID")!!) { c ->
                val upTo = b.long("seq").takeIf { it > 0 } ?: lastSeq(me, c.id)
                c.readSeq = maxOf(c.readSeq, upTo)
            }
            "mark" -> b.strings("conversationIDs").map { id ->
                val c = box.convs[id]
                if (c != null) changeConv(me, id) {
                    it.marks = if (b.bool("enable")) it.marks or b.long("markType") else it.marks and b.long("markType").inv()
                }
                opResult(id, if (c == null) 6004 else 0)
            }
            "createGroup", "addToGroup" -> {
                val name = b.str("group") ?: throw ImFail(6017, "group name is empty")
                if (path == "createGroup" && !box.convGroups.add(name)) throw ImFail(51010, "conversation group exists")
                if (path == "addToGroup" && name !in box.convGroups) throw ImFail(51009, "conversation group not found")
                b.strings("conversationIDs").map { id ->
                    val c = box.convs[id]
                    if (c != null) changeConv(me, id) { it.groups += name }
                    opResult(id, if (c == null) 6004 else 0)
                }
            }
            "getRecvOpt" -> b.strings("userIDs").map { mapOf("userID" to it, "c2CReceiveMessageOpt" to (box.c2cOpt[it] ?: 0)) }
            "setRecvOpt" -> {
                val opt = b.long("opt").toInt()
                val groupId = b.str("groupID")
                if (groupId != null) {
                    box.groupOpt[groupId] = opt
                    box.convs["group_$groupId"]?.let { pushConv(me, it.id, false) }
                } else b.strings("userIDs").forEach {
                    box.c2cOpt[it] = opt
                    box.convs["c2c_$it"]?.let { c -> pushConv(me, c.id, false) }
                }
                null
            }
            "clearHistory" -> {
                val id = b.str("conversationID")!!
                box.convs[id]?.let { c -> changeConv(me, id) { it.clearedSeq = lastSeq(me, c.id) } }
                null
            }
            "read" -> {
                b.strings("msgIDs").mapNotNull { messages[it] }
                    .filter { visible(it, me) && it.sender != me && it.flag("needReadReceipt") && it.readBy.putIfAbsent(me, store.clock() / 1000) == null }
                    .groupBy { it.sender }
                    .forEach { (sender, list) -> push(sender, event("receipt", "receipts" to list.map { receipt(it, me) })) }
                null
            }
            "receipts" -> b.strings("msgIDs").mapNotNull { messages[it] }.filter { visible(it, me) }.map { receipt(it, it.receiver ?: me) }
            "readMembers" -> readMembers(me, b)
            "delete" -> {
                b.strings("msgIDs").mapNotNull { messages[it] }.filter { visible(it, me) }.forEach { m ->
                    m.hiddenFor += me
                    pushConv(me, convIdFor(me, m), false)
                }
                null
            }
            "revoke" -> revoke(me, b.str("msgID"))
            "users" -> b.strings("userIDs").mapNotNull { userInfo(it) }
            "friends" -> b.strings("userIDs").map { id ->
                val f = store.users[me]?.friends?.get(id)
                mapOf("resultCode" to 0, "relation" to (if (f != null) 3 else 0), "friendInfo" to friendInfo(me, id))
            }
            "groups" -> b.strings("groupIDs").map { id ->
                val g = store.groups[id]
                if (g == null) mapOf("resultCode" to 10010)
                else mapOf("resultCode" to 0, "groupInfo" to mapOf("groupID" to g.id, "groupName" to g.name, "faceUrl" to g.head,
                    "recvOpt" to (box.groupOpt[id] ?: 0), "customInfo" to emptyMap<String, Any>()))
            }
            else -> throw ImFail(6017, "unknown path $path")
        }
    }

    // ---- sessions ----

    private fun login(b: JsonObject): Any {
        val userId = b.str("userID")
        val user = store.userBySig(b.str("userSig"))
        if (user == null || user.id != userId) throw ImFail(70001, "userSig invalid or expired")
        val session = UUID.randomUUID().toString()
        sessions[session] = user.id
        live[user.id] = session
        val box = box(user.id)
        box.friends = friendSnapshot(user.id)
        push(user.id, event("unreadMark"))
        return mapOf("session" to session)
    }

    /** The user of the request's session; a session replaced by a later login of the same user is kicked (6208). */
    private fun auth(ex: HttpExchange): String {
        val session = ex.requestHeaders.getFirst("X-Im-Session")
        val user = sessions[session ?: ""] ?: throw ImFail(6014, "not logged in")
        if (live[user] != session) throw ImFail(6208, "kicked offline by another login")
        return user
    }

    private fun box(userId: String) = boxes.getOrPut(userId) { Box() }

    // ---- events ----

    private fun event(type: String, vararg kv: Pair<String, Any?>) = JsonObject().apply {
        addProperty("type", type)
        kv.forEach { (k, v) -> add(k, gson.toJsonTree(v)) }
    }

    private fun push(userId: String, e: JsonObject) {
        val box = box(userId)
        e.addProperty("id", ++box.lastEvent)
        box.events += e
        if (box.events.size > 2000) box.events.removeAt(0)
    }

    private fun pushConv(userId: String, convId: String, isNew: Boolean) = push(userId, event("convMark", "conv" to convId, "isNew" to isNew))

    /** The events after `after`; conversation changes go out as fresh conversations, followed by the unread total. */
    private fun poll(me: String, after: Long): Any {
        val box = box(me)
        diffFriends(me, box)
        box.events.removeAll { it.get("id").asLong <= after }
        val out = ArrayList<JsonObject>()
        val added = LinkedHashSet<String>()
        val changed = LinkedHashSet<String>()
        var unread = false
        for (e in box.events) {
            when (e.get("type").asString) {
                "convMark" -> {
                    val id = e.get("conv").asString
                    if (e.get("isNew").asBoolean) added += id else changed += id
                    unread = true
                }
                "unreadMark" -> unread = true
                else -> out += e
            }
        }
        changed -= added
        fun convs(ids: Set<String>) = ids.mapNotNull { box.convs[it] }.filter { !it.deleted }.map { convJson(me, it) }
        if (added.isNotEmpty()) out += event("conv", "isNew" to true, "conversations" to convs(added))
        if (changed.isNotEmpty()) out += event("conv", "isNew" to false, "conversations" to convs(changed))
        if (unread) out += event("unread", "total" to box.convs.values.filter { !it.deleted }.sumOf { unreadCount(me, it) })
        return mapOf("next" to box.lastEvent, "events" to out)
    }

    private fun friendSnapshot(me: String): Map<String, String> = store.users[me]?.friends?.values?.associate { f ->
        val u = store.users[f.userId]
        f.userId to "${f.remark}|${u?.username}|${u?.head}"
    } ?: emptyMap()

    /** Friends added, deleted or renamed since the last poll reach the friendship listener. */
    private fun diffFriends(me: String, box: Box) {
        val now = friendSnapshot(me)
        val before = box.friends ?: now
        box.friends = now
        val added = now.keys - before.keys
        val deleted = before.keys - now.keys
        val changed = now.keys.filter { it in before && before[it] != now[it] }
        if (added.isNotEmpty()) push(me, event("friendAdded", "friends" to added.map { friendInfo(me, it) }))
        if (deleted.isNotEmpty()) push(me, event("friendDeleted", "ids" to deleted.toList()))
        if (changed.isNotEmpty()) push(me, event("friendChanged", "friends" to changed.map { friendInfo(me, it) }))
    }

    // ---- messages ----

    private fun keyOf(userId: String, convId: String): String =
        if (convId.startsWith("group_")) "group:" + convId.removePrefix("group_")
        else "c2c:" + listOf(userId, convId.removePrefix("c2c_")).sorted().joinToString("|")

    private fun convIdFor(userId: String, m: Msg): String =
        if (m.groupId != null) "group_${m.groupId}" else "c2c_" + (if (m.sender == userId) m.receiver else m.sender)

    private fun visible(m: Msg, userId: String): Boolean {
        if (m.onlyFor != null && m.onlyFor != userId) return false
        if (userId in m.hiddenFor) return false
        if (m.groupId == null && userId != m.sender && userId != m.receiver) return false
        return m.seq > (boxes[userId]?.convs?.get(convIdFor(userId, m))?.clearedSeq ?: 0)
    }

    private fun lastSeq(userId: String, convId: String) = lines[keyOf(userId, convId)]?.lastOrNull()?.seq ?: 0L

    /**
     * Stores a message under the next sequence number of its conversation and tells every member: a new
     * message event to those `notify` picks, a conversation change to all. `check` applies blacklist and muting.
     */
    private fun deliver(from: String, to: String?, groupId: String?, json: JsonObject, onlyFor: String?, check: Boolean,
                        notify: (String) -> Boolean): Msg {
        val sender = store.users[from] ?: throw ImFail(6017, "unknown sender $from")
        val members: Collection<String>
        val key: String
        if (groupId != null) {
            val g = store.groups[groupId] ?: throw ImFail(10010, "group not found")
            val m = g.members[from]
            if (check && m == null) throw ImFail(10007, "not a member of the group")
            if (check && m != null && (m.bannedUntil > store.clock() || (g.allBanned && m.rank == 3))) throw ImFail(10017, "muted in the group")
            members = g.members.keys.toList()
        } else {
            val peer = store.users[to ?: ""] ?: throw ImFail(6017, "unknown receiver $to")
            if (check && from in peer.blacks) throw ImFail(20007, "in the receiver's blacklist")
            members = linkedSetOf(from, peer.id)
        }
        key = if (groupId != null) "group:$groupId" else "c2c:" + listOf(from, to!!).sorted().joinToString("|")
        val line = lines.getOrPut(key) { ArrayList() }
        val seq = (line.lastOrNull()?.seq ?: 0L) + 1
        val id = json.str("msgID")?.takeIf { it !in messages } ?: UUID.randomUUID().toString()
        json.addProperty("msgID", id)
        json.addProperty("seq", seq)
        json.addProperty("timestamp", store.clock() / 1000)
        json.addProperty("sender", from)
        json.addProperty("nickName", sender.username)
        json.addProperty("faceUrl", sender.head ?: "")
        json.addProperty("receiver", if (groupId == null) to else null)
        json.addProperty("groupID", groupId)
        json.addProperty("status", if (onlyFor != null) 5 else 2)
        listOf("read", "peerRead", "revokerInfo").forEach { json.remove(it) }
        val msg = Msg(id, from, if (groupId == null) to else null, groupId, seq, json, onlyFor)
        messages[id] = msg
        line += msg
        for (u in if (onlyFor != null) listOf(onlyFor) else members) {
            val box = box(u)
            val convId = convIdFor(u, msg)
            val existing = box.convs[convId]
            val isNew = existing == null || existing.deleted
            val conv = existing ?: Conv(convId).also { box.convs[convId] = it }
            conv.deleted = false
            conv.orderKey = ++order
            if (notify(u)) push(u, event("msg", "message" to view(msg, u)))
            pushConv(u, convId, isNew)
        }
        return msg
    }

    /** A message as the given user sees it: read flags, revoked status. */
    private fun view(m: Msg, userId: String): JsonObject {
        val j = m.json.deepCopy()
        val conv = boxes[userId]?.convs?.get(convIdFor(userId, m))
        j.addProperty("read", m.sender == userId || m.seq <= (conv?.readSeq ?: 0) || userId in m.readBy)
        j.addProperty("peerRead", m.groupId == null && m.receiver in m.readBy)
        m.revokedBy?.let {
            j.addProperty("status", 6)
            j.add("revokerInfo", gson.toJsonTree(userInfo(it)))
        }
        return j
    }

    private fun history(me: String, b: JsonObject): List<JsonObject> {
        val convId = b.str("conversationID")!!
        val older = b.bool("older")
        val lastSeq = b.get("lastSeq")?.asLong
        val timeBegin = b.long("timeBegin")
        val all = lines[keyOf(me, convId)].orEmpty().filter { visible(it, me) }.filter {
            (lastSeq == null || (if (older) it.seq < lastSeq else it.seq > lastSeq)) &&
                (timeBegin <= 0 || (if (older) it.json.get("timestamp").asLong <= timeBegin else it.json.get("timestamp").asLong >= timeBegin))
        }
        val count = b.long("count").toInt().coerceAtLeast(1)
        return (if (older) all.asReversed().take(count) else all.take(count)).map { view(it, me) }
    }

    private fun members(m: Msg): Collection<String> =
        if (m.groupId != null) store.groups[m.groupId]?.members?.keys ?: emptySet() else listOfNotNull(m.sender, m.receiver)

    private fun receipt(m: Msg, userId: String) = mapOf("msgID" to m.id, "userID" to (if (m.groupId == null) userId else null),
        "groupID" to m.groupId, "readCount" to m.readBy.size,
        "timestamp" to (if (m.groupId == null) m.readBy[userId] else m.readBy.values.maxOrNull()), "unreadCount" to (members(m).count { it != m.sender } - m.readBy.size).coerceAtLeast(0))

    /** filter 0: the members who read a group message, 1: those who did not; nextSeq is the offset of the next page. */
    private fun readMembers(me: String, b: JsonObject): Any {
        val m = messages[b.str("msgID") ?: ""]?.takeIf { it.groupId != null && visible(it, me) } ?: throw ImFail(6004, "message not found")
        val ids = if (b.long("filter") == 0L) m.readBy.keys.toList() else members(m).filter { it != m.sender && it !in m.readBy }
        val from = b.long("nextSeq").toInt()
        val page = ids.drop(from).take(b.long("count").toInt().coerceAtLeast(1))
        val g = store.groups[m.groupId]
        val myFriends = store.users[me]?.friends
        return mapOf("nextSeq" to from + page.size, "isFinished" to (from + page.size >= ids.size), "memberInfoList" to page.map {
            val u = store.users[it]
            mapOf("userID" to it, "nickName" to u?.username, "faceUrl" to u?.head, "friendRemark" to myFriends?.get(it)?.remark,
                "nameCard" to g?.members?.get(it)?.nickname)
        })
    }

    /** The sender, or a group's owner or admin, revokes; the others hear of it. */
    private fun revoke(me: String, msgID: String?): Any? {
        val m = messages[msgID ?: ""]?.takeIf { visible(it, me) } ?: throw ImFail(6004, "message not found")
        val rank = m.groupId?.let { store.groups[it]?.members?.get(me)?.rank } ?: 3
        if (m.sender != me && rank > 2) throw ImFail(10007, "no permission to revoke")
        m.revokedBy = me
        val by = userInfo(me)
        for (u in if (m.onlyFor != null) listOf(m.onlyFor) else members(m)) {
            if (u != me) push(u, event("revoke", "msgID" to m.id, "revoker" to by, "reason" to ""))
            if (boxes[u]?.convs?.containsKey(convIdFor(u, m)) == true) pushConv(u, convIdFor(u, m), false)
        }
        return by
    }

    // ---- conversations ----

    private fun unreadCount(me: String, c: Conv): Int = lines[keyOf(me, c.id)].orEmpty().count {
        it.seq > c.readSeq && it.sender != me && it.revokedBy == null && !it.flag("excludedFromUnreadCount") && visible(it, me)
    }

    private fun convJson(me: String, c: Conv): Map<String, Any?> {
        val box = box(me)
        val isGroup = c.id.startsWith("group_")
        val target = c.id.substringAfter('_')
        val last = lines[keyOf(me, c.id)].orEmpty().lastOrNull { visible(it, me) && !it.flag("excludedFromLastMessage") }
        val g = if (isGroup) store.groups[target] ?: store.dismissedGroups[target] else null
        val u = if (isGroup) null else store.users[target]
        return linkedMapOf(
            "conversationID" to c.id, "type" to (if (isGroup) 2 else 1),
            "userID" to (if (isGroup) null else target), "groupID" to (if (isGroup) target else null),
            "showName" to (if (isGroup) g?.name else store.users[me]?.friends?.get(target)?.remark ?: u?.username),
            "faceUrl" to (if (isGroup) g?.head else u?.head),
            "recvOpt" to ((if (isGroup) box.groupOpt[target] else box.c2cOpt[target]) ?: 0),
            "lastMessage" to last?.let { view(it, me) }, "unreadCount" to unreadCount(me, c), "isPinned" to c.pinned,
            "orderKey" to c.orderKey, "markList" to (0..62).map { 1L shl it }.filter { c.marks and it != 0L },
            "conversationGroupList" to c.groups.toList())
    }

    /** Changes my side of an existing conversation and tells my devices. */
    private fun changeConv(me: String, convId: String, change: (Conv) -> Unit): Any? {
        val c = box(me).convs[convId]?.takeIf { !it.deleted } ?: throw ImFail(6004, "conversation not found")
        change(c)
        pushConv(me, convId, false)
        return null
    }

    private fun opResult(id: String, code: Int) = mapOf("conversationID" to id, "resultCode" to code)

    // ---- profiles ----

    /** The profile as the app reads it: nickname, avatar and the ext "frame,vip,premium number" in customInfo. */
    private fun userInfo(id: String): Map<String, Any?>? {
        val u = store.users[id] ?: return null
        val custom = linkedMapOf<String, ByteArray>()
        custom["Tag_Profile_IM_Nick"] = u.username.toByteArray()
        u.head?.let { custom["Tag_Profile_IM_Image"] = it.toByteArray() }
        custom["Tag_Profile_Custom_Ext"] = "${u.convHeadFrameId ?: ""},${u.vip},${u.noBeautiful}".toByteArray()
        return mapOf("userID" to u.id, "nickName" to u.username, "faceUrl" to u.head, "customInfo" to custom)
    }

    private fun friendInfo(me: String, id: String) =
        mapOf("userID" to id, "friendRemark" to store.users[me]?.friends?.get(id)?.remark, "userProfile" to userInfo(id))

    // ---- files ----

    private fun upload(ex: HttpExchange, me: String, bytes: ByteArray): Any {
        val name = ex.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("name=") }
            ?.let { URLDecoder.decode(it.removePrefix("name="), "UTF-8") } ?: "file"
        val id = store.nextId() + "_" + name.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "")
        store.files[id] = StoredFile(URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", bytes)
        return mapOf("url" to "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1") + "/files/" + id)
    }

    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.long(k: String): Long = get(k)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
    private fun JsonObject.bool(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    private fun JsonObject.strings(k: String): List<String> =
        (get(k) as? JsonArray)?.filter { it.isJsonPrimitive }?.map(JsonElement::getAsString) ?: emptyList()
}
