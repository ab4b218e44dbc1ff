/*
 * Opens the moment author's user details along with the moment id; a null userInfo or user id is
 * passed as the text "null".
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.ui.userdetails.UserDetailsActivity

internal class UserDetailsClick(private val activity: MomentsListActivity, private val data: MyMomentResult) :
    Function0<Unit> {
    override fun invoke() {
        UserDetailsActivity.launchWithMoment(activity,data.userInfo?.id.toString(),data.id)
    }
}
