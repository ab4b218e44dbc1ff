// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.exception

import java.io.IOException

/** A response the parser rejected; errorCode is the code the backend answered with. */
open class ParseException(val errorCode: String, message: String?, response: okhttp3.Response?) : IOException(message)
