// Part of the stand-in for the app's backend, which is not in this repository: the HTTP server on
// 127.0.0.1 that routes the app's REST paths to the handlers and /imstub/ to the IM part.
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import stubserver.im.ImService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

typealias Handler = (Call) -> Any?

class StubServer(port: Int) {
    val store = Store()
    val im = ImService(store)
    private val routes = HashMap<String, Handler>()
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port: Int get() = server.address.port

    fun route(vararg paths: String, h: Handler) = paths.forEach { routes[it] = h }

    init {
        accountRoutes(this)
        socialRoutes(this)
        groupRoutes(this)
        walletRoutes(this)
        momentRoutes(this)
        shopRoutes(this)
        miscRoutes(this)
        server.createContext("/") { ex -> serve(ex) }
        server.createContext("/imstub/") { ex -> im.handle(ex) }
        server.executor = executor
    }

    fun start() = server.start()
    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun serve(ex: HttpExchange) {
        try {
            val path = "/" + ex.requestURI.path.trim('/').replace(Regex("/+"), "/")
            if (path.startsWith("/files/")) {
                val f = synchronized(store) { store.files[path.removePrefix("/files/")] }
                if (f == null) send(ex, 404, "text/plain", "not found".toByteArray()) else send(ex, 200, f.contentType, f.bytes)
                return
            }
            val h = routes[path]
            if (h == null) {
                println("[stub] no route for $path")
                send(ex, 200, "application/json", envelope(404, "接口不存在: $path", null))
                return
            }
            val c = Call(ex, store, path)
            val body = try {
                val r = synchronized(store) { sweepExpired(this); h(c) }
                envelope(200, "success", if (r == NoResult) null else if (r == Unit || r == null) OK else r, c.outToken, c.outUserId)
            } catch (e: ApiError) {
                envelope(e.code, e.message, e.result)
            } catch (e: Exception) {
                e.printStackTrace()
                envelope(500, e.toString(), null)
            }
            send(ex, 200, "application/json;charset=utf-8", body)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ex.close()
        }
    }
}

fun main(args: Array<String>) {
    val port = (System.getProperty("STUB_PORT") ?: System.getenv("STUB_PORT"))?.toIntOrNull() ?: 8089
    val s = StubServer(port)
    s.start()
    println("[stub] backend stand-in listening on 127.0.0.1:${s.port}")
    Thread.currentThread().join()   // the server's threads are daemons
}
