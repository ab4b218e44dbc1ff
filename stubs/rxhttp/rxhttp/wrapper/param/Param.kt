// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.param

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.cache.CacheInterceptor
import rxhttp.wrapper.cache.CacheMode
import java.io.File
import java.net.URLConnection
import java.util.concurrent.TimeUnit

/**
 * One request: GET sends its parameters as the query, FORM as a form (multipart once a file is added),
 * JSON as a JSON object.
 */
class Param private constructor(private var url: String, private val type: Type) : CallFactory {

    enum class Type { GET, FORM, JSON }

    private val params = LinkedHashMap<String, Any?>()
    private val files = ArrayList<Pair<String, File>>()
    private val headers = Headers.Builder()
    var cacheMode: CacheMode = RxHttpPlugins.cacheMode
    var cacheValidTime: Long = Long.MAX_VALUE
    var connectTimeoutMillis = 0L
    var readTimeoutMillis = 0L
    var writeTimeoutMillis = 0L

    /** The url without query, as the caller gave it or as set by setUrl. */
    val simpleUrl: String get() = url

    fun setUrl(url: String): Param = apply { this.url = url }

    fun addHeader(key: String, value: String): Param = apply { headers.add(key, value) }

    fun add(key: String, value: Any?): Param = apply { params[key] = value }

    fun addFile(key: String, file: File): Param = apply { files += key to file }

    override fun newCall(): Call {
        RxHttpPlugins.onParamAssembly(this)
        val request = buildRequest()
        var client = RxHttpPlugins.getOkHttpClient()
        if (connectTimeoutMillis > 0 || readTimeoutMillis > 0 || writeTimeoutMillis > 0 || cacheMode != CacheMode.ONLY_NETWORK) {
            client = client.newBuilder().apply {
                if (connectTimeoutMillis > 0) connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                if (readTimeoutMillis > 0) readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                if (writeTimeoutMillis > 0) writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                if (cacheMode != CacheMode.ONLY_NETWORK) {
                    interceptors().add(0, CacheInterceptor("$type $url $params", cacheMode, cacheValidTime))
                }
            }.build()
        }
        return client.newCall(request)
    }

    private fun buildRequest(): Request {
        val builder = Request.Builder().headers(headers.build())
        when (type) {
            Type.GET -> {
                val httpUrl = url.toHttpUrl().newBuilder()
                params.forEach { (key, value) -> httpUrl.addQueryParameter(key, value?.toString()) }
                builder.url(httpUrl.build()).get()
            }
            Type.FORM -> builder.url(url).post(formBody())
            Type.JSON -> builder.url(url).post(gson.toJson(params).toRequestBody(JSON))
        }
        return builder.build()
    }

    private fun formBody(): RequestBody {
        if (files.isEmpty()) {
            return FormBody.Builder().apply { params.forEach { (key, value) -> add(key, value?.toString() ?: "") } }.build()
        }
        return MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { (key, value) -> addFormDataPart(key, value?.toString() ?: "") }
            files.forEach { (key, file) ->
                val mediaType = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaType()
                addFormDataPart(key, file.name, file.asRequestBody(mediaType))
            }
        }.build()
    }

    companion object {
        private val gson = Gson()
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @JvmStatic
        fun get(url: String) = Param(url, Type.GET)

        @JvmStatic
        fun postForm(url: String) = Param(url, Type.FORM)

        @JvmStatic
        fun postJson(url: String) = Param(url, Type.JSON)
    }
}
