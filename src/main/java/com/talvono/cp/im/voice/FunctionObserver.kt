/*
 * Adapts a plain function to a LiveData Observer and passes each changed value to that function.
 */
package com.talvono.cp.im.voice

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(any: Any?) {
        function(any)
    }

    // Two observers wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    /**
     * The hash comes from the wrapped function, so it agrees with equals for wrappers of the same
     * function.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
