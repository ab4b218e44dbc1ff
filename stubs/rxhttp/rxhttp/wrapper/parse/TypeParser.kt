// Stand-in for RxHttp 3.x (rxhttp.*), which no registry serves: the library side (plugins, request
// parameters, cache, parsers, await); the classes its compiler generates from the app's parser are in src/main/java/rxhttp.
package rxhttp.wrapper.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** A parser that knows the type it produces: given, or read from the type argument of a subclass. */
abstract class TypeParser<T> : Parser<T> {

    protected val types: Array<Type>

    protected constructor() {
        types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
    }

    constructor(type: Type) {
        types = arrayOf(type)
    }
}
