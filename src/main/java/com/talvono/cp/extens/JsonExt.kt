/*
 * Gson helpers; toBean's reified TypeToken keeps generic arguments such as List<Foo> when
 * decoding.
 */
package com.talvono.cp.extens

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun Any.toJson(): String = Gson().toJson(this)

@JvmName("toJsonOf") fun toJson(any: Any) = any.toJson()

inline fun <reified T : Any> String.toBean(): T {
    return Gson().fromJson(this, object : TypeToken<T>() {}.type)
}
