/*
 * Handles taps on the popup menu. The popup is hidden before dispatching, so it closes even for an
 * index outside 0–2, which launches nothing.
 */
package com.talvono.cp.ui.msg

import android.content.Intent
import androidx.compose.runtime.MutableState
import com.talvono.cp.ui.addfriends.AddFriendHomeActivity
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.talvono.cp.ui.qrcode.QRCodeScanActivity

/**
 * 弹窗菜单项点击回调
 */
class PopupItemClick(
    private val fragment: MsgFragment,
    private val isPopupVisible: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        isPopupVisible.value = false
        when (index) {
            // requireContext throws if the fragment is not attached to a context.
            0 -> SelectFriendsActivity.launch(fragment.requireContext(), "发起群聊", "完成", 1)
            1 -> AddFriendHomeActivity.launch(fragment.requireContext())
            2 -> {
                val intent = Intent(fragment.context, QRCodeScanActivity::class.java)
                // If startActivityLaunch is null, no scan screen is opened, but the popup is
                // already hidden.
                fragment.startActivityLaunch?.launch(intent)
            }
        }
    }

}
