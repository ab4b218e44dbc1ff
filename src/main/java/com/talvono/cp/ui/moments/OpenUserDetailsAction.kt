/*
 * Callable that launches the user details screen for the author of the currently loaded moment.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.ui.userdetails.UserDetailsActivity

class OpenUserDetailsAction(
    private val data: State<MyMomentResult?>,
    private val activity: MomentsDetailActivity,
) : () -> Unit {
    override fun invoke() {
        // Does nothing while the moment, its user info or the id is still null.
        val id = data.value?.userInfo?.id ?: return
        UserDetailsActivity.launch(activity, id)
    }
}
