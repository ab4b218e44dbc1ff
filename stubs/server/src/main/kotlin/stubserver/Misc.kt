// Part of the stand-in for the app's backend, which is not in this repository: my emoji set, dice,
// customer service, platform notices, complaints and reports, call tokens and the discover-tab links.
package stubserver

import kotlin.random.Random

const val SERVICE_ID = "11"

private val ADVICE_TYPES = listOf("色情低俗", "违法犯罪", "诈骗", "骚扰", "侵权", "其他")

fun miscRoutes(srv: StubServer) {
    val s = srv.store
    s.users.getOrPut(SERVICE_ID) { User(SERVICE_ID, SERVICE_ID).apply { username = "在线客服" } }

    // my emoji set
    fun emoji(c: Call, id: String, url: String) = mapOf("id" to id, "url" to url, "format" to url.substringAfterLast('.', "png"),
        "width" to c.int("width"), "height" to c.int("height"))
    srv.route("/im/user/emoticon/list") { c ->
        val me = c.me()
        page(c, s.emoticons[me.id].orEmpty().map { it.second })
    }
    srv.route("/im/user/emoticon/add/file", "/im/user/emoticon/add/url") { c ->
        val me = c.me()
        val list = s.emoticons.getOrPut(me.id) { mutableListOf() }
        if (list.size >= 300) fail("表情已达上限")
        val url = if (c.path.endsWith("file")) c.saveUploads("file").firstOrNull() ?: fail("请选择图片") else c.str("url")
        if (list.any { it.second["url"] == url }) fail("该表情已添加")
        val id = s.nextId()
        list += id to emoji(c, id, url)
        OK
    }
    srv.route("/im/user/emoticon/remove") { c ->
        val me = c.me()
        val ids = c.list("ids").toSet()
        s.emoticons[me.id]?.removeAll { it.first in ids }
        OK
    }
    srv.route("/im/user/emoticon/send") { c ->
        val me = c.me()
        val e = s.emoticons[me.id]?.find { it.first == c.str("id") }?.second ?: fail("表情不存在")
        val target = c.str("targetId")
        val group = c.bool("isGroup")
        if (group && s.groups[target]?.members?.containsKey(me.id) != true) fail("你不在该群中")
        srv.im.sendImage(me.id, if (group) null else target, if (group) target else null, e["url"] as String, e["width"] as Int, e["height"] as Int)
        OK
    }
    srv.route("/im/message/share") { c ->
        val me = c.me()
        val target = c.str("targetId")
        val group = c.int("type", 1) == 2
        if (group && s.groups[target]?.members?.containsKey(me.id) != true) fail("你不在该群中")
        srv.im.sendCustom(me.id, if (group) null else target, if (group) target else null,
            custom("IM:Dice", mapOf("diceNum" to (1 + Random.nextInt(6)).toString())))
        OK
    }

    // customer service: a group "ct<userId>" with the user and the service account
    srv.route("/contact/into") { c ->
        val me = c.me()
        val id = "ct" + me.id
        val g = s.groups.getOrPut(id) { Group(id, id, "在线客服", SERVICE_ID).also {
            it.members[SERVICE_ID] = Member(SERVICE_ID, 1)
            it.members[me.id] = Member(me.id, 3)
        } }
        mapOf("id" to g.id, "name" to g.name, "img" to (g.head ?: ""))
    }

    // platform notices (sent by the service account "10" as IM:Notice) and their detail
    srv.route("/pf/notice/get") { c ->
        c.me()
        val n = s.platformNotices[c.str("id")] ?: fail("通知不存在")
        n
    }
    srv.route("/stub/notice/send") { c ->
        val id = s.nextId()
        val n = linkedMapOf("id" to id.toInt(), "title" to c.str("title"), "content" to c.opt("content"), "explain" to c.opt("content"),
            "img" to null, "type" to 1, "releaseTime" to now(), "extra" to emptyMap<String, String>())
        s.platformNotices[id] = n
        (c.opt("userId")?.let { listOf(it) } ?: s.users.keys.filter { it.length > 2 }).forEach {
            srv.im.sendCustom(PLATFORM_ID, it, null, custom("IM:Notice", n))
        }
        id
    }
    // a newer version for /pf/common/get-version (updateState 1 forced, 2 optional), its apk served under /files/
    srv.route("/stub/version/publish") { c ->
        s.files["update.apk"] = StoredFile("application/vnd.android.package-archive", ByteArray(256 * 1024) { it.toByte() })
        s.version.putAll(linkedMapOf("verNumber" to c.int("verNumber", APP_VERSION + 1), "verInformat" to c.str("verInformat"),
            "updateContent" to c.opt("updateContent"), "updateState" to c.int("updateState", 2), "updateAddress" to c.fileUrl("update.apk")))
        s.version
    }

    // complaints and reports
    srv.route("/pf/leave/getAdviceType") { c -> c.me(); ADVICE_TYPES.mapIndexed { i, t -> mapOf("id" to (i + 1).toString(), "title" to t, "name" to t) } }
    srv.route("/pf/leave/add") { c ->
        val me = c.me()
        val content = c.str("content")
        if (content.length < 5) fail("请至少输入5个字")
        s.complaints += linkedMapOf("userId" to me.id, "classify" to c.opt("classify"), "content" to content, "img" to c.opt("img"),
            "leaveType" to c.opt("leaveType"), "targetId" to c.opt("targetId"), "time" to now())
        println("[complaint] from ${me.id} about ${c.opt("targetId")}: $content")
        OK
    }

    // calls: tokens for the call stand-in
    srv.route("/im/rtc/getToken") { c ->
        val me = c.me()
        val target = c.str("targetId")
        val channel = if (c.int("targetType", 1) == 2) "g_$target" else listOf(me.id, target).sorted().joinToString("_", "c_")
        if (c.int("targetType", 1) == 2 && s.groups[target]?.members?.containsKey(me.id) != true) fail("你不在该群中")
        if (c.int("targetType", 1) == 1 && s.users[target]?.allowCallMe == false) fail("对方已关闭音视频通话")
        mapOf("token" to newToken(), "channelName" to channel)
    }
    // the RTC service's channel events (as its notification callbacks reach a backend): 103 broadcaster joined, 104 left
    srv.route("/rtc/ncs") { c ->
        val p = c.jsonParams["payload"]?.asJsonObject ?: fail("缺少参数 payload", 400)
        val users = s.rtcChannels.getOrPut(p["channelName"].asString) { linkedSetOf() }
        if (c.int("eventType") == 103) users += p["uid"].asString else users -= p["uid"].asString
        OK
    }
    // who is in a channel, which the call stand-in's engines read to see each other join and leave
    srv.route("/rtc/channel") { c -> s.rtcChannels[c.str("channelName")].orEmpty().toList() }
    srv.route("/im/rtc/get/group") { c ->
        c.me()
        mapOf("broadcasterList" to s.rtcChannels["g_${c.str("groupId")}"].orEmpty().mapNotNull { s.users[it] }
            .map { mapOf("userId" to it.id, "username" to it.username, "head" to (it.head ?: "")) })
    }

    // official accounts ("subscribed"): no caller in the app reaches them and none exist, so lists are empty
    srv.route("/subscribed/account/list/update", "/subscribed/account/list/recommend", "/subscribed/account/search",
        "/subscribed/account/article/list/user", "/subscribed/account/article/list/recommend", "/subscribed/account/goods/list",
        "/subscribed/account/goods/list/recommend", "/subscribed/account/goods/my/list", "/subscribed/account/goods/order/my/list",
        "/subscribed/account/payoutMethod/list") { c -> c.me(); page(c, emptyList<Any>()) }
    srv.route("/subscribed/account/apply/info") { c -> c.me(); NoResult }
    for (p in listOf("get", "apply/add", "follow/add", "follow/cancel", "article/get", "article/send", "article/upload", "article/remove",
        "article/comment/add", "article/comment/remove", "article/like/like", "article/like/unlike", "goods/get", "goods/share",
        "goods/my/add", "goods/my/up", "goods/my/down", "goods/my/update", "goods/my/uploadImg", "goods/order/my/get",
        "goods/order/my/paid/confirm", "goods/order/my/post", "goods/order/my/post/uploadImg", "goods/order/my/share",
        "goods/order/my/statistics", "payoutMethod/add", "payoutMethod/update", "payoutMethod/remove", "payoutMethod/send",
        "payoutMethod/upload", "shopping/conv/get", "shopping/conv/into"))
        srv.route("/subscribed/account/$p") { c -> c.me(); fail("公众号不存在") }
    srv.route("/order/addSubscribedAccountGoods", "/order/paid", "/order/paid/uploadImg", "/order/receipt", "/order/share") { c ->
        c.me(); fail("订单不存在") }

    // discover tab and face-auth texts
    srv.route("/pf/common/movieStation") { c -> c.me(); "https://example.org/movies" }
    srv.route("/user/face/auth/face/describe") { c -> c.me(); "实名认证需在真机上完成人脸识别" }
    srv.route("/user/face/auth/realnameAndFace") { c -> c.me(); fail("实名认证服务不可用") }
}
