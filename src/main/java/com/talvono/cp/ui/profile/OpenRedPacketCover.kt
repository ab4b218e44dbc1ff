/*
 * When invoked, opens the red packet cover screen from the activity hosting the profile fragment.
 */
package com.talvono.cp.ui.profile

import androidx.fragment.app.FragmentActivity

import com.talvono.cp.ui.vip.RedPacketCoverActivity

// 打开红包封面页面，其余参数使用默认值
internal class OpenRedPacketCover(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        // requireActivity throws IllegalStateException unless the fragment is attached.
        val activity: FragmentActivity = fragment.requireActivity()
        RedPacketCoverActivity.launch(activity)
    }
}
