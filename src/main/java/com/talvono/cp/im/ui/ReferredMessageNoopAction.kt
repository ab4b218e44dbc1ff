/*
 * No-argument action that does nothing when invoked, usable where a callback is required.
 */
package com.talvono.cp.im.ui

internal object ReferredMessageNoopAction : () -> Unit {

    override fun invoke() {

    }
}
