/*
 * Shared singleton for callers that need a callback but no effect.
 */
package com.talvono.cp.ui.moments

// No-op action
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
