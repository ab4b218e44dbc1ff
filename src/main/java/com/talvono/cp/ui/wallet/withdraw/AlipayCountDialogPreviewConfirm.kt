/*
 * Confirm callback that ignores both strings and does nothing.
 */
package com.talvono.cp.ui.wallet.withdraw

internal object AlipayCountDialogPreviewConfirm : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {

    }
}
