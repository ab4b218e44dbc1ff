/*
 * Click handler that copies the user's number with the copy extension; it does nothing when the
 * user info or its number is null.
 */
package com.talvono.cp.ui.profile

import androidx.compose.runtime.State
import com.talvono.cp.extens.copy
import com.talvono.cp.result.UserInfoResult

internal class ProfileFragmentCopyUserNo(
    private val userInfo: State<UserInfoResult?>
) : () -> Unit {

    override fun invoke() {
        userInfo.value?.no?.let { copy(it) }
    }
}
