// Stand-in for the classes RxHttp 3.x's compiler (not served by any registry) generates from the app's
// ResponseParser (parser name "Response", wrapper PageList); they use app classes, so they live with the app sources.
package rxhttp.wrapper.param

import okhttp3.Call
import rxhttp.wrapper.cache.CacheMode
import java.io.File

/** The request builder: R is the concrete class, so each setter returns it for chaining. */
@Suppress("UNCHECKED_CAST")
open class RxHttp<R : RxHttp<R>> protected constructor(val param: Param) : BaseRxHttp() {

    override fun newCall(): Call = param.newCall()

    fun add(key: String, value: Any?): R = apply { param.add(key, value) } as R

    fun addAll(map: Map<String, *>): R = apply { map.forEach { (key, value) -> param.add(key, value) } } as R

    fun setCacheMode(cacheMode: CacheMode): R = apply { param.cacheMode = cacheMode } as R

    /** How long a cached answer may be used, in ms. */
    fun setCacheValidTime(cacheValidTime: Long): R = apply { param.cacheValidTime = cacheValidTime } as R

    fun connectTimeout(millis: Long): R = apply { param.connectTimeoutMillis = millis } as R

    fun readTimeout(millis: Long): R = apply { param.readTimeoutMillis = millis } as R

    fun writeTimeout(millis: Long): R = apply { param.writeTimeoutMillis = millis } as R

    companion object {
        @JvmStatic
        operator fun get(url: String) = RxHttpNoBodyParam(Param.get(url))

        @JvmStatic
        fun postForm(url: String) = RxHttpFormParam(Param.postForm(url))

        @JvmStatic
        fun postJson(url: String) = RxHttpJsonParam(Param.postJson(url))
    }
}

class RxHttpNoBodyParam(param: Param) : RxHttp<RxHttpNoBodyParam>(param)

class RxHttpFormParam(param: Param) : RxHttp<RxHttpFormParam>(param) {

    fun addFile(key: String, file: File): RxHttpFormParam = apply { param.addFile(key, file) }

    /** Each element is a File or a file path. */
    fun addFiles(key: String, fileList: List<*>): RxHttpFormParam = apply {
        fileList.forEach { param.addFile(key, it as? File ?: File(it.toString())) }
    }
}

class RxHttpJsonParam(param: Param) : RxHttp<RxHttpJsonParam>(param)
