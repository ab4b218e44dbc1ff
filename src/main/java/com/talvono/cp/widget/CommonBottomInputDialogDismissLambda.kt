/*
 * Adapts onDismiss to a Function0 that forwards each call.
 */
package com.talvono.cp.widget

class CommonBottomInputDialogDismissLambda constructor(
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onDismiss()
    }
}
