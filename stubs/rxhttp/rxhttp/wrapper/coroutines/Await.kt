// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
