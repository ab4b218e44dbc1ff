package com.talvono.cp.im

/**
 * Empty: closing the flow triggers no cleanup.
 */
object SearchLocalMediaCloseBlock : () -> Unit {
    /**
     * Invoked when the flow is closed
     */
    override fun invoke() {
    }
}
