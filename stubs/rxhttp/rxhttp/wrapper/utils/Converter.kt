// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import kotlin.reflect.KClass

private val gson = Gson()

/** Reads the JSON body as rawType<types...>; an HTTP error status fails before the body is read. */
@Throws(IOException::class)
fun <R> okhttp3.Response.convertTo(rawType: KClass<*>, vararg types: Type): R {
    if (!isSuccessful) throw IOException("HTTP $code $message")
    // a primitive (e.g. the Java type of Int) is read as its boxed class
    val arguments = types.map { if (it is Class<*> && it.isPrimitive) it.kotlin.javaObjectType else it }
    return gson.fromJson(body!!.string(), TypeToken.getParameterized(rawType.java, *arguments.toTypedArray()).type)
}
