/*
 * Callback that does nothing, for use where an action is required but none is wanted.
 */
package com.talvono.cp.ui.login

private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
