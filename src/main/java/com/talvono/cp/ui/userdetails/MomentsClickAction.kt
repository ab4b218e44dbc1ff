/*
 * Click handler that opens the user's moment list, filling the launch arguments from the state
 * values read at click time.
 */
package com.talvono.cp.ui.userdetails

import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.moments.UserMomentListActivity2

internal class MomentsClickAction(
    private val name: String?,
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val otherGroupInfo: androidx.compose.runtime.State<GroupNumberResult?>,
    private val userInfo: androidx.compose.runtime.State<UserInfoResult?>,
) : () -> Unit {
    override fun invoke() {
        // The avatar uses the group-member head first and the user-info head second. Missing
        // strings become empty and a missing vip becomes 0, while the frame id may stay null.
        UserMomentListActivity2.launch(
            context = activity,
            userId = userId,
            userName = name ?: "",
            userHead = (otherGroupInfo.value?.head
                ?: userInfo.value?.head ?: ""),
            bgImg = userInfo.value?.bgImg ?: "",
            signature = userInfo.value?.signature ?: "",
            vip = userInfo.value?.vip ?: 0,
            userAvatarFrameId = userInfo.value?.convHeadFrameId,
        )
    }
}
