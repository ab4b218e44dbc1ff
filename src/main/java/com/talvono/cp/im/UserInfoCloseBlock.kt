package com.talvono.cp.im

/**
 * Empty: closing the flow cancels nothing and releases nothing.
 */
object UserInfoCloseBlock : () -> Unit {
    /**
     * Invoked when the flow is closed
     */
    override fun invoke() {
    }
}
