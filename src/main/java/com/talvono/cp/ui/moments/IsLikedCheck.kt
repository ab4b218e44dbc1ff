package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfoResult

class IsLikedCheck(
    private val dataState: State<MyMomentResult?>,
    private val user: UserInfoResult?
) : () -> Boolean {
    /**
     * With no user, a liker with a null id still counts as a match; with no moment, this returns
     * false.
     */
    override fun invoke(): Boolean {
        val result = dataState.value
        // Liked when the current user appears among the moment's likers
        return result?.likeUserList?.firstOrNull { user?.id == it.id } != null
    }
}
