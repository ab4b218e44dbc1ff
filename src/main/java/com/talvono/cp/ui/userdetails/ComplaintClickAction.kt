/*
 * Click handler that opens ComplaintActivity for userId from the user-details activity, passing
 * the fixed value 1.
 */
package com.talvono.cp.ui.userdetails

import com.talvono.cp.ui.im.complaint.ComplaintActivity

internal class ComplaintClickAction(
    private val activity: UserDetailsActivity,
    private val userId: String,
) : () -> Unit {
    override fun invoke() {
        ComplaintActivity.launch(activity, userId, 1)
    }
}
