package com.talvono.cp.im

internal object ClearAllHistoryNoOpFirst : (Boolean) -> Unit {
    /**
     * Accepts the Boolean result and does nothing with it.
     */
    override fun invoke(p1: Boolean) {}
}
