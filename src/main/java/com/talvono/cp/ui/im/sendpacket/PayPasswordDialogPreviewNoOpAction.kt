/*
 * Callback that does nothing each time it is called.
 */
package com.talvono.cp.ui.im.sendpacket

internal object PayPasswordDialogPreviewNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
