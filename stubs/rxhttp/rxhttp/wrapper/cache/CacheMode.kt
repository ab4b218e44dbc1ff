// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.cache

enum class CacheMode {
    /** Network only; nothing is cached. */
    ONLY_NETWORK,

    /** Network first, each good answer is cached; when the network fails, the cached answer is read. */
    REQUEST_NETWORK_FAILED_READ_CACHE,
}
