/*
 * Closes the activity once the remove-friend result state is Success. Any other state leaves it
 * open.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.State
import com.talvono.cp.http.ResultState

internal fun finishOnFriendRemoved(
    activity: UserDetailsActivity,
    removeFriendSuccessStatus: State<ResultState<String>>,
) {
    if (removeFriendSuccessStatus.value is ResultState.Success) {
        activity.finish()
    }
}
