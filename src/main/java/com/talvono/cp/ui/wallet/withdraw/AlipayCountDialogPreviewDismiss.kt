/*
 * Dismiss callback with an empty body; invoking it has no effect.
 */
package com.talvono.cp.ui.wallet.withdraw

internal object AlipayCountDialogPreviewDismiss : () -> Unit {
    override fun invoke() {

    }
}
