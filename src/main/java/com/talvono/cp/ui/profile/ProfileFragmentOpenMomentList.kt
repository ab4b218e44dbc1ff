/*
 * Click handler that opens the moment list for the user read with getUserInfo on the row scope,
 * launched from the fragment's activity.
 */
package com.talvono.cp.ui.profile

import androidx.compose.foundation.layout.RowScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.moments.UserMomentListActivity2

internal class ProfileFragmentOpenMomentList(
    private val scope: RowScope,
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        val userInfo = scope.getUserInfo()
        // If the user info or a field is null, the text fields become empty strings and vip
        // becomes 0, but convHeadFrameId stays nullable; a null user passes "", "", "", "", "",
        // null, 0.
        UserMomentListActivity2.launch(
            fragment.requireActivity(),
            userInfo?.id.orEmpty(),
            userInfo?.username.orEmpty(),
            userInfo?.head.orEmpty(),
            userInfo?.bgImg.orEmpty(),
            userInfo?.signature.orEmpty(),
            userInfo?.convHeadFrameId,
            userInfo?.vip ?: 0
        )
    }
}
