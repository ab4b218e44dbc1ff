// Part of the stand-in for the app's backend, which is not in this repository: request parameters,
// the response envelope that the app's http/parser reads, paging and uploads.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** A failed call: code and message go into the envelope (403, 405, 406, 541-544, 500...). */
class ApiError(val code: Int, override val message: String, val result: Any? = null) : Exception(message)

fun fail(message: String, code: Int = 500): Nothing = throw ApiError(code, message)

class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

class Call(val ex: HttpExchange, val store: Store, val path: String) {
    val params = LinkedHashMap<String, String>()
    val jsonParams = LinkedHashMap<String, JsonElement>()
    val uploads = LinkedHashMap<String, MutableList<Upload>>()
    var outToken: String? = null
    var outUserId: String? = null

    init {
        ex.requestURI.rawQuery?.let { parseForm(it) }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            body.isEmpty() -> {}
            type.startsWith("application/json") -> {
                val el = JsonParser.parseString(String(body, Charsets.UTF_8))
                if (el.isJsonObject) el.asJsonObject.entrySet().forEach { (k, v) ->
                    jsonParams[k] = v
                    if (!v.isJsonNull) params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
                }
            }
            type.startsWith("multipart/form-data") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'))
            else -> parseForm(String(body, Charsets.UTF_8))
        }
    }

    private fun parseForm(s: String) = s.split('&').filter { it.isNotEmpty() }.forEach {
        val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
        val v = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        params[k] = if (params.containsKey(k)) params[k] + "," + v else v
    }

    private fun parseMultipart(body: ByteArray, boundary: String) {
        val text = String(body, Charsets.ISO_8859_1)   // byte-preserving
        text.split("--$boundary").forEach { part ->
            val headEnd = part.indexOf("\r\n\r\n")
            if (headEnd < 0) return@forEach
            val head = part.substring(0, headEnd)
            val content = part.substring(headEnd + 4).removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file == null) params[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            else {
                val ct = Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "application/octet-stream"
                uploads.getOrPut(name) { mutableListOf() } += Upload(file, ct, content.toByteArray(Charsets.ISO_8859_1))
            }
        }
    }

    fun opt(name: String): String? = params[name]?.takeIf { it.isNotEmpty() && it != "null" }
    fun str(name: String): String = opt(name) ?: fail("缺少参数 $name", 400)
    fun int(name: String, def: Int = 0): Int = opt(name)?.toDoubleOrNull()?.toInt() ?: def
    fun bool(name: String): Boolean = opt(name)?.let { it.equals("true", true) || it == "1" } ?: false
    fun money(name: String): BigDecimal = opt(name)?.toBigDecimalOrNull()?.setScale(2, RoundingMode.DOWN)
        ?.takeIf { it.signum() > 0 } ?: fail("金额不正确")

    /** A list sent as a JSON array, a repeated form field or a comma-separated string. */
    fun list(name: String): List<String> {
        val j = jsonParams[name]
        if (j != null && j.isJsonArray) return j.asJsonArray.map { it.asString }
        return opt(name)?.trim('[', ']')?.split(',')?.map { it.trim().trim('"') }?.filter { it.isNotEmpty() } ?: emptyList()
    }

    val token: String? get() = ex.requestHeaders.getFirst(TOKEN_HEADER)

    /** The signed-in user: 403 for an unknown token, 405 for a disabled account. */
    fun me(): User {
        val u = store.userByToken(token) ?: throw ApiError(403, "登录已失效，请重新登录")
        u.disabled?.takeIf { it.endMillis > store.clock() }?.let { throw ApiError(405, gson.toJson(mapOf("reason" to it.reason, "startTime" to it.startTime, "endTime" to it.endTime))) }
        return u
    }

    fun user(id: String?): User = store.users[id ?: ""] ?: fail("用户不存在")

    /** Saves the uploaded files under `name` and gives their URLs on this server. */
    fun saveUploads(name: String = "file"): List<String> = (uploads[name] ?: uploads.values.flatten().toMutableList()).map {
        val id = store.nextId() + "_" + it.fileName.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "")
        store.files[id] = StoredFile(it.contentType, it.bytes)
        fileUrl(id)
    }

    fun fileUrl(id: String): String = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1") + "/files/" + id
}

const val TOKEN_HEADER = "token"
const val OK = "ok"

/** Returned by a handler for "200 with no result", which the app reads as a distinct case (e.g. a member who left). */
object NoResult

/** PageList{current,pages,total,size,records}; current = -1 gives every record in one page. */
fun <T> page(c: Call, all: List<T>, defSize: Int = 20): Map<String, Any> {
    val current = c.int("current", 1)
    val size = if (current == -1) maxOf(all.size, 1) else c.int("size", defSize).coerceAtLeast(1)
    val cur = if (current < 1) 1 else current
    val records = all.drop((cur - 1) * size).take(size)
    return linkedMapOf("current" to cur, "pages" to (all.size + size - 1) / size, "total" to all.size, "size" to size, "records" to records)
}

fun envelope(code: Int, message: String, result: Any?, token: String? = null, userId: String? = null): ByteArray =
    gson.toJson(linkedMapOf("code" to code, "message" to message, "result" to result, "token" to token, "userId" to userId,
        "timestamp" to System.currentTimeMillis().toString(), "success" to (code == 200))).toByteArray(Charsets.UTF_8)

fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
    ex.responseHeaders.set("Content-Type", type)
    ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    ex.responseBody.use { it.write(bytes) }
}

fun money2(v: BigDecimal): BigDecimal = v.setScale(2, RoundingMode.DOWN)
