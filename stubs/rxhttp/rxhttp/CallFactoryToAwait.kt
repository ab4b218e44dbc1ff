// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.parse.Parser
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Sends the request when awaited and parses the answer with [parser]. */
fun <T> CallFactory.toAwait(parser: Parser<T>): Await<T> = object : Await<T> {
    override suspend fun await(): T = suspendCancellableCoroutine { continuation ->
        val call = newCall()
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    continuation.resume(response.use { parser.onParse(it) })
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        })
    }
}
