/*
 * Digit callback that accepts any string and ignores it.
 */
package com.talvono.cp.ui.im.sendpacket

internal object PayPasswordDialogPreviewDigitSink : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
