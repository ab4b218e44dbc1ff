package com.talvono.cp.im

/**
 * Empty: closing the flow unregisters nothing and releases nothing.
 */
object GroupReceiveOptStateCloseBlock : () -> Unit {
    /**
     * Invoked when the flow is closed
     */
    override fun invoke() {
    }
}
