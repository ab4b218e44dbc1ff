/*
 * An RxJava error consumer that reports any Throwable as a null result.
 */
package com.talvono.cp.im

import io.reactivex.rxjava3.functions.Consumer

class RequestImAppIdErrorConsumer<T>(private val onResult: (String?) -> Unit) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        onResult(null)
    }
}
