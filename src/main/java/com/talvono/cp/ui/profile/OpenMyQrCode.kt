/*
 * When invoked, opens the QR code screen from the profile fragment's host activity.
 */
package com.talvono.cp.ui.profile

import androidx.fragment.app.FragmentActivity

import com.talvono.cp.ui.qrcode.MyQrCodeActivity

// 打开我的二维码页面
internal class OpenMyQrCode(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        // requireActivity throws IllegalStateException if the fragment has no activity.
        val activity: FragmentActivity = fragment.requireActivity()
        MyQrCodeActivity.launch(activity)
    }
}
