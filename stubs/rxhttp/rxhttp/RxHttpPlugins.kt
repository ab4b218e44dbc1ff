// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.Param
import java.io.File

object RxHttpPlugins {

    private var okClient: OkHttpClient? = null
    private var onParamAssembly: ((Param) -> Unit)? = null

    /** Directory of the response cache; null until setCache. */
    @JvmStatic
    var cacheDirectory: File? = null
        private set

    @JvmStatic
    var cacheMaxSize: Long = Long.MAX_VALUE
        private set

    /** The cache mode of requests that set none. */
    @JvmStatic
    var cacheMode: CacheMode = CacheMode.ONLY_NETWORK
        private set

    @JvmStatic
    fun init(okHttpClient: OkHttpClient): RxHttpPlugins = apply { okClient = okHttpClient }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = okClient ?: OkHttpClient().also { okClient = it }

    @JvmStatic
    fun setCache(directory: File, maxSize: Long, cacheMode: CacheMode): RxHttpPlugins = apply {
        cacheDirectory = directory
        cacheMaxSize = maxSize
        this.cacheMode = cacheMode
    }

    /** Runs on every request just before it is built, e.g. to set the full url or a header. */
    @JvmStatic
    fun setOnParamAssembly(onParamAssembly: ((Param) -> Unit)?): RxHttpPlugins = apply {
        this.onParamAssembly = onParamAssembly
    }

    internal fun onParamAssembly(param: Param) {
        onParamAssembly?.invoke(param)
    }
}
