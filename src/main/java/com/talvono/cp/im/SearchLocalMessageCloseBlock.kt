package com.talvono.cp.im

/**
 * Empty: closing the flow triggers no cleanup.
 */
object SearchLocalMessageCloseBlock : () -> Unit {
    /**
     * Invoked when the flow is closed
     */
    override fun invoke() {
    }
}
