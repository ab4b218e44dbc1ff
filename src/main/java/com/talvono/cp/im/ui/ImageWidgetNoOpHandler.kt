package com.talvono.cp.im.ui

/**
 * Callback that accepts a Long and ignores it.
 */
private object ImageWidgetNoOpHandler : (Long) -> Unit {
    override fun invoke(value: Long) {
    }
}
