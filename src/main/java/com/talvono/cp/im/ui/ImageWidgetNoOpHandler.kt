/*
 * A shared do-nothing callback that ignores the Long it receives.
 */
package com.talvono.cp.im.ui

internal object ImageWidgetNoOpHandler : (Long) -> Unit {
    override fun invoke(value: Long) {
    }
}
