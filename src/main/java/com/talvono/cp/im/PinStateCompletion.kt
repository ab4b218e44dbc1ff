package com.talvono.cp.im

/**
 * Empty no-argument action; invoking it has no effect.
 */
internal object PinStateCompletion : () -> Unit {
    override fun invoke() {}
}
