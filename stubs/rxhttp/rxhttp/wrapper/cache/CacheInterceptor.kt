// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.cache

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import rxhttp.RxHttpPlugins
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/** Keeps the last good body of each request (by key) in the cache directory and reads it back per [mode]. */
internal class CacheInterceptor(key: String, private val mode: CacheMode, private val validTime: Long) : Interceptor {

    private val file: File? = RxHttpPlugins.cacheDirectory?.let { dir ->
        File(dir, MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) })
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            val cached = file
            if (mode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE && cached != null && cached.isFile &&
                System.currentTimeMillis() - cached.lastModified() <= validTime
            ) {
                return Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(cached.readBytes().toResponseBody("application/json".toMediaType())).build()
            }
            throw e
        }
        val cached = file ?: return response
        if (!response.isSuccessful) return response
        val contentType = response.body!!.contentType()
        val bytes = response.body!!.bytes()
        cached.parentFile?.mkdirs()
        cached.writeBytes(bytes)
        trim(cached.parentFile)
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }

    /** Drops the oldest entries while the directory holds more than the configured size. */
    private fun trim(dir: File?) {
        val entries = dir?.listFiles()?.sortedBy { it.lastModified() } ?: return
        var size = entries.sumOf { it.length() }
        for (entry in entries) {
            if (size <= RxHttpPlugins.cacheMaxSize) break
            size -= entry.length()
            entry.delete()
        }
    }
}
