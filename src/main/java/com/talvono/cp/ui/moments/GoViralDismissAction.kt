/*
 * Function wrapper that runs the supplied onDismiss callback each time it is invoked.
 */
package com.talvono.cp.ui.moments

internal class GoViralDismissAction(
    private val onDismiss: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onDismiss()
    }
}
