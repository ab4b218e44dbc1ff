/*
 * Wraps a click callback as a function object that simply forwards each invocation.
 */
package com.talvono.cp.im.ui

internal class NewMessageClickAction(private val onClick: () -> Unit) : () -> Unit {

    override fun invoke() {
        onClick()

    }
}
