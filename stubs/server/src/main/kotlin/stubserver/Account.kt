// Part of the stand-in for the app's backend, which is not in this repository: app config, version,
// articles, verification codes (printed on the console), register, login with the new-device check,
// password resets, cancellation, profile and privacy switches.
package stubserver

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/** The key string the app holds in com.talvono.cp.im.ImConfigCrypto: the AppConfig.im protocol. */
private const val IM_CONFIG_KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"
const val IM_SDK_APP_ID = "1400000001"

fun imConfigEncrypt(plain: String): String {
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(IM_CONFIG_KEY.toByteArray(Charsets.UTF_8), "AES"))
    return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
}

const val APP_VERSION = 506   // the app's own version number (LoginViewModel: verNumber > 506 means newer)

/** Articles by id: 5 cancellation notice, 6 privacy policy, 7 user agreement, 17 VIP service agreement. */
private val ARTICLES = mapOf(
    5 to ("注销须知" to "<p>注销后账号的好友、群组、钱包余额与聊天记录将被清除且无法恢复。</p>"),
    6 to ("隐私协议" to "<p>我们仅为提供服务而收集您的账号、设备与通讯数据，不会向第三方出售。</p>"),
    7 to ("用户协议" to "<p>使用本应用即表示您同意遵守平台规则，不发布违法违规内容。</p>"),
    17 to ("会员服务协议" to "<p>会员费用从钱包余额支付，开通后立即生效，到期自动失效，不支持退款。</p>"))

private val AREA_CODES = listOf("86" to "中国", "852" to "中国香港", "853" to "中国澳门", "886" to "中国台湾",
    "1" to "美国", "44" to "英国", "65" to "新加坡", "60" to "马来西亚", "81" to "日本", "82" to "韩国")

fun userInfo(s: Store, u: User, viewer: User?): Map<String, Any?> {
    val fr = viewer?.friends?.get(u.id)
    val applied = viewer != null && s.applies.any { it.fromId == viewer.id && it.toId == u.id && it.status == 0 }
    return linkedMapOf(
        "id" to u.id, "no" to u.no, "username" to u.username, "head" to u.head, "bgImg" to u.bgImg, "sex" to u.sex,
        "birthday" to u.birthday, "signature" to u.signature, "vip" to vipOf(s, u), "vipEndTime" to u.vipEndTime,
        "noBeautiful" to u.noBeautiful, "qr" to "user:" + u.no, "createDay" to 0, "onlineStatus" to (if (u.imSig != null) 1 else 0),
        "offlineTime" to u.offlineTime, "friendNum" to u.friends.size,
        "circleNum" to s.moments.values.count { it.userId == u.id },
        "convBubbleId" to u.convBubbleId, "convBgId" to u.convBgId, "convBgImg" to u.convBgImg, "convHeadFrameId" to u.convHeadFrameId,
        "convRedPacketId" to u.convRedPacketId, "allowCallMe" to u.allowCallMe,
        "isFriend" to (if (fr != null) 2 else if (applied) 1 else 0), "remark" to fr?.remark,
        "inBlack" to (viewer?.blacks?.contains(u.id) == true),
        "circleUserBlack" to if (viewer != null && viewer.id != u.id) mapOf("notSeeMe" to viewer.circleNotSeeMe.contains(u.id),
            "notSeeTa" to viewer.circleNotSeeTa.contains(u.id), "permission" to if (viewer.chatOnly.contains(u.id)) 2 else 1) else null
    ).also { m ->
        if (viewer?.id == u.id) m.putAll(linkedMapOf(
            "loginName" to u.loginName, "phone" to u.phone, "email" to u.email, "hasPassword" to (u.password != null),
            "hasPayPassword" to (u.payPassword != null), "securityQuestion" to u.securityQuestion,
            "circleShowTime" to u.circleShowTime, "addNeedVerify" to u.addNeedVerify, "allowCardAdd" to u.allowCardAdd,
            "allowGroupAdd" to u.allowGroupAdd, "allowNoAdd" to u.allowNoAdd, "allowQrAdd" to u.allowQrAdd,
            "screenshotNotice" to u.screenshotNotice, "msgReadNotice" to u.msgReadNotice))
    }
}

/** Where a code goes: the phone or e-mail in the call, else the signed-in user's own. */
private fun codeTarget(c: Call, phoneSide: Boolean): String {
    val v = if (phoneSide) c.opt("phone")?.let(::normPhone) ?: c.store.userByToken(c.token)?.phone
            else c.opt("email") ?: c.store.userByToken(c.token)?.email
    return (if (phoneSide) "phone|" else "email|") + (v ?: fail(if (phoneSide) "请输入手机号" else "请输入邮箱"))
}

private fun sendCode(c: Call, phoneSide: Boolean): String {
    val key = codeTarget(c, phoneSide)
    val code = (100000 + Random.nextInt(900000)).toString()
    c.store.codes[key] = code
    println("[code] ${key.replace('|', ' ')} -> $code" + (c.opt("type")?.let { " ($it)" } ?: ""))
    return OK
}

private fun checkCode(c: Call, phoneSide: Boolean, consume: Boolean) {
    val key = codeTarget(c, phoneSide)
    val code = c.str("code").trim()
    if (c.store.codes[key] != code) fail("验证码错误")
    if (consume) c.store.codes.remove(key)
}

private fun checkPassword(password: String?) {
    if (password.isNullOrBlank()) fail("请输入密码")
}

/** Issues the login: the envelope carries token and userId, the result is the token (not 10 chars). */
private fun grant(c: Call, u: User, device: String?): String {
    if (u.cancelPending) {
        u.cancelTicket = newToken()
        throw ApiError(406, "账号正在注销中", u.cancelTicket)
    }
    u.disabled?.takeIf { it.endMillis > c.store.clock() }?.let { throw ApiError(405, gson.toJson(mapOf("reason" to it.reason, "startTime" to it.startTime, "endTime" to it.endTime))) }
    device?.let { u.devices += it }
    u.deviceCheck = null
    val token = newToken()
    u.tokens += token
    c.outToken = token
    c.outUserId = u.id
    return token
}

/** A known user on an unknown device gets a 10-char check code instead of a login (password logins only:
 *  a code login already proves the phone or mailbox); a phone or e-mail login is also sent a code there. */
private fun login(c: Call, u: User, checkDevice: Boolean = true): String {
    val device = c.opt("deviceCode")
    if (checkDevice && device != null && u.devices.isNotEmpty() && device !in u.devices && !u.cancelPending) {
        val check = (1..10).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[Random.nextInt(32)] }.joinToString("")
        u.deviceCheck = check
        u.pendingDevice = device
        return check
    }
    return grant(c, u, device)
}

private fun byCheck(c: Call): User {
    val check = c.opt("check")
    return if (check != null) c.store.users.values.find { it.deviceCheck == check } ?: fail("验证已失效，请重新登录")
    else c.me()
}

private fun register(c: Call, u: User, username: String?): String {
    u.username = username ?: u.username
    return grant(c, u, c.opt("deviceCode"))
}

fun accountRoutes(srv: StubServer) {
    val s = srv.store
    srv.route("/pf/common/config") {
        linkedMapOf("website" to "https://example.org", "contact" to null, "copyright" to "©", "appDownload" to "https://example.org/download",
            "im" to imConfigEncrypt(IM_SDK_APP_ID), "imp" to null, "imEncrypt" to false)
    }
    srv.route("/pf/common/get-version") {
        linkedMapOf<String, Any?>("id" to 1, "verNumber" to APP_VERSION, "verInformat" to "5.0.6", "updateState" to 3, "updateAddress" to "",
            "updateContent" to "", "verRemark" to (it.opt("remark") ?: "android"), "delFlag" to 0, "createTime" to now(), "updateTime" to now())
            .apply { putAll(s.version) }
    }
    srv.route("/pf/article/get") { c ->
        val id = c.int("id")
        val (title, html) = ARTICLES[id] ?: fail("文章不存在")
        linkedMapOf("id" to id, "title" to title, "content" to html, "text" to html, "isPublic" to true, "delFlag" to 0, "createTime" to now())
    }
    srv.route("/user/login/p1/areaCode") { AREA_CODES.map { (a, n) -> mapOf("areaCode" to a, "country" to n) } }

    // codes
    srv.route("/user/login/phone/code/send", "/user/login/p1/register") { sendCode(it, true) }
    srv.route("/user/login/email/code/send") { sendCode(it, false) }
    srv.route("/user/login/phone/register/check") { c ->
        if (s.userByPhone(c.str("phone")) != null) fail("该手机号已注册")
        sendCode(c, true)
    }
    srv.route("/user/login/email/register/check") { c ->
        if (s.userByEmail(c.str("email")) != null) fail("该邮箱已注册")
        sendCode(c, false)
    }
    for (phoneSide in listOf(true, false)) srv.route(if (phoneSide) "/user/login/phone/code/check" else "/user/login/email/code/check") { c ->
        checkCode(c, phoneSide, false)
        val u = (if (phoneSide) s.userByPhone(codeTarget(c, true).substringAfter('|')) else s.userByEmail(codeTarget(c, false).substringAfter('|')))
            ?: fail("该账号未注册")
        mapOf("head" to u.head, "phone" to u.phone, "email" to u.email, "username" to u.username, "certificate" to c.str("code"))
    }

    // register
    srv.route("/user/login/phone/register/complete", "/user/login/email/register/complete", "/user/login/p1/register/complete") { c ->
        val phoneSide = !c.path.contains("/email/")
        val id = if (phoneSide) c.str("phone") else c.str("email")
        if ((if (phoneSide) s.userByPhone(id) else s.userByEmail(id)) != null) fail("该账号已注册")
        checkPassword(c.opt("password"))
        checkCode(c, phoneSide, true)
        val u = s.newUser()
        if (phoneSide) u.phone = normPhone(id) else u.email = id
        u.password = c.str("password")
        register(c, u, c.opt("username"))
    }
    srv.route("/user/login/qa/register/check") { c ->
        if (s.userByLoginName(c.str("loginName")) != null) fail("该账号已存在")
        checkPassword(c.opt("password"))
        OK
    }
    srv.route("/user/login/qa/register/complete") { c ->
        val name = c.str("loginName")
        if (s.userByLoginName(name) != null) fail("该账号已存在")
        checkPassword(c.opt("password"))
        val u = s.newUser()
        u.loginName = name
        u.password = c.str("password")
        u.securityAnswer = c.str("securityAnswer")
        register(c, u, c.opt("username"))
    }

    // login
    srv.route("/user/login/phone/login/password") { c ->
        val u = s.userByPhone(c.str("phone")) ?: fail("账号或密码错误")
        if (u.password != c.str("password")) fail("账号或密码错误")
        login(c, u).also { if (it == u.deviceCheck) sendCode(c, true) }
    }
    srv.route("/user/login/email/login/password") { c ->
        val u = s.userByEmail(c.str("email")) ?: fail("账号或密码错误")
        if (u.password != c.str("password")) fail("账号或密码错误")
        login(c, u).also { if (it == u.deviceCheck) sendCode(c, false) }
    }
    srv.route("/user/login/qa/login/password") { c ->
        val u = s.userByLoginName(c.str("loginName")) ?: fail("账号或密码错误")
        if (u.password != c.str("password")) fail("账号或密码错误")
        login(c, u)
    }
    srv.route("/user/login/phone/login/code") { c ->
        val u = s.userByPhone(c.str("phone")) ?: fail("该手机号未注册")
        checkCode(c, true, true)
        login(c, u, false)
    }
    srv.route("/user/login/email/login/code") { c ->
        val u = s.userByEmail(c.str("email")) ?: fail("该邮箱未注册")
        checkCode(c, false, true)
        login(c, u, false)
    }
    // new-device verification
    srv.route("/user/login/qa/login/password/verify") { c ->
        val u = byCheck(c)
        if (u.securityAnswer == null || u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        grant(c, u, u.pendingDevice)
    }
    srv.route("/user/login/phone/login/password/verify", "/user/login/email/login/password/verify") { c ->
        val phoneSide = c.path.contains("/phone/")
        val u = byCheck(c)
        if (!c.params.containsKey(if (phoneSide) "phone" else "email")) c.params[if (phoneSide) "phone" else "email"] = (if (phoneSide) u.phone else u.email) ?: ""
        checkCode(c, phoneSide, true)
        grant(c, u, u.pendingDevice)
    }
    srv.route("/user/login/v2/randomUsername") { c ->
        generateSequence { "用户" + (1000 + Random.nextInt(9000)) }.first { n -> s.users.values.none { it.username == n } }
    }
    srv.route("/user/login/v3/securityQuestion/list") { listOf("二级密码", "你的出生地是？", "你母亲的名字是？", "你的小学名称是？") }
    srv.route("/user/login/qa/question") { c ->
        val u = s.userByLoginName(c.str("loginName")) ?: fail("账号不存在")
        u.securityQuestion ?: "二级密码"
    }

    // passwords
    srv.route("/user/login/phone/update/password", "/user/login/email/update/password") { c ->
        val phoneSide = c.path.contains("/phone/")
        val key = if (phoneSide) "phone" else "email"
        if (c.opt(key) == null) c.params[key] = (if (phoneSide) c.me().phone else c.me().email) ?: ""
        val u = (if (phoneSide) s.userByPhone(c.str("phone")) else s.userByEmail(c.str("email"))) ?: fail("该账号未注册")
        checkPassword(c.opt("password"))
        checkCode(c, phoneSide, true)
        u.password = c.str("password")
        u.tokens.clear(); u.imSig = null
        OK
    }
    srv.route("/user/login/qa/check") { c ->
        val u = c.opt("loginName")?.let { s.userByLoginName(it) ?: fail("账号不存在") } ?: c.me()
        if (u.securityAnswer == null || u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        OK
    }
    srv.route("/user/login/qa/update/password") { c ->
        val u = c.opt("loginName")?.let { s.userByLoginName(it) ?: fail("账号不存在") } ?: c.me()
        if (u.securityAnswer == null || u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        checkPassword(c.opt("password"))
        u.password = c.str("password")
        u.tokens.clear(); u.imSig = null
        OK
    }
    srv.route("/user/login/qa/update/qa") { c ->
        val u = c.me()
        if (u.securityAnswer != null && u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        u.securityAnswer = c.str("newSecurityAnswer")
        OK
    }
    srv.route("/user/login/p1/updatePasswordUseOld") { c ->
        val u = c.me()
        if (u.password != c.str("oldPassword")) fail("原密码错误")
        checkPassword(c.opt("newPassword"))
        u.password = c.str("newPassword")
        OK
    }
    srv.route("/user/login/v3/updatePassword") { c ->
        val u = c.opt("loginName")?.let { s.userByLoginName(it) ?: fail("账号不存在") } ?: c.me()
        if (u.securityAnswer == null || u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        checkPassword(c.opt("password"))
        u.password = c.str("password")
        c.opt("securityQuestion")?.let { u.securityQuestion = it }
        OK
    }

    // cancellation
    srv.route("/user/cancel/apply/qa", "/user/cancel/apply3") { c ->
        val u = c.me()
        if (u.securityAnswer == null || u.securityAnswer != c.str("securityAnswer")) fail("二级密码错误")
        u.cancelPending = true
        u.tokens.clear()
        u.imSig = null
        OK
    }
    srv.route("/user/cancel/apply/phone", "/user/cancel/apply/email") { c ->
        val u = c.me()
        checkCode(c, c.path.endsWith("phone"), true)
        u.cancelPending = true
        u.tokens.clear()
        u.imSig = null
        OK
    }
    srv.route("/user/cancel/withdraw") { c ->
        val u = s.users.values.find { it.cancelTicket != null && it.cancelTicket == c.str("text") } ?: fail("撤销失败，请重新登录")
        u.cancelPending = false
        u.cancelTicket = null
        "已撤销注销，请重新登录"
    }

    // test-only: disable an account for some minutes (its calls then answer 405 with the reason and times)
    srv.route("/stub/user/disable") { c ->
        val u = c.user(c.str("userId"))
        val start = s.clock()
        val end = start + c.int("minutes", 60 * 24).toLong() * 60000
        u.disabled = Disabled(c.opt("reason") ?: "违反平台规则", fmt(start), fmt(end), end)
        srv.im.sendCustom(PLATFORM_ID, u.id, null, custom("Im:User:Disable", mapOf("type" to "Account", "reason" to u.disabled!!.reason,
            "startTime" to u.disabled!!.startTime, "endTime" to u.disabled!!.endTime)))
        OK
    }

    // profile
    srv.route("/user/info/refreshImToken") { c -> c.me().let { u -> u.imSig ?: newToken().also { u.imSig = it } } }
    srv.route("/user/info/info") { c -> userInfo(s, c.me(), c.me()) }
    srv.route("/user/info/get") { c -> val me = c.me(); userInfo(s, c.user(c.opt("userId") ?: me.id), me) }
    srv.route("/user/info/uploadHead") { c -> c.me().let { u -> u.head = c.saveUploads("file").firstOrNull() ?: fail("请选择图片"); u.head } }
    srv.route("/user/info/uploadBgImg") { c -> c.me().let { u -> u.bgImg = c.saveUploads("files").firstOrNull() ?: fail("请选择图片"); u.bgImg } }
    srv.route("/user/info/updateBgImg") { c -> c.me().bgImg = c.str("bgImg"); OK }
    srv.route("/user/info/updateUsername") { c -> c.me().username = c.str("username").take(20); OK }
    srv.route("/user/info/updateSignature") { c -> c.me().signature = c.opt("signature"); OK }
    srv.route("/user/info/updateSex") { c -> c.me().sex = c.int("sex"); OK }
    srv.route("/user/info/updateBirthday") { c -> c.me().birthday = c.str("birthday"); OK }
    srv.route("/user/info/updateNo") { c ->
        val u = c.me()
        val no = c.str("no")
        if (!no.matches(Regex("[A-Za-z0-9_]{4,20}"))) fail("号码格式不正确")
        if (s.userByNo(no)?.let { it !== u } == true) fail("该号码已被使用")
        u.no = no
        OK
    }
    srv.route("/user/info/updateAllowCallMe") { c -> c.me().allowCallMe = c.bool("allowCallMe"); OK }
    srv.route("/user/info/updateScreenshotNotice") { c -> c.me().screenshotNotice = c.bool("screenshotNotice"); OK }
    srv.route("/user/info/updateMsgReadNotice") { c -> c.me().msgReadNotice = c.bool("msgReadNotice"); OK }
    srv.route("/user/info/updateCircleShowTime") { c -> c.me().circleShowTime = c.int("circleShowTime"); OK }
    srv.route("/user/info/updateAddMe") { c ->
        val u = c.me()
        c.opt("addNeedVerify")?.let { u.addNeedVerify = c.bool("addNeedVerify") }
        c.opt("allowCardAdd")?.let { u.allowCardAdd = c.bool("allowCardAdd") }
        c.opt("allowGroupAdd")?.let { u.allowGroupAdd = c.bool("allowGroupAdd") }
        c.opt("allowNoAdd")?.let { u.allowNoAdd = c.bool("allowNoAdd") }
        c.opt("allowQrAdd")?.let { u.allowQrAdd = c.bool("allowQrAdd") }
        OK
    }
}
