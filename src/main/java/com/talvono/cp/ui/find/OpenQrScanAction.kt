/*
 * Starts the QR code scan activity through the fragment, with the intent built from the separately
 * supplied context.
 */
package com.talvono.cp.ui.find

import android.content.Context
import android.content.Intent
import com.talvono.cp.ui.qrcode.QRCodeScanActivity

class OpenQrScanAction(
    private val fragment: FindFragment,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(context, QRCodeScanActivity::class.java))
    }
}
