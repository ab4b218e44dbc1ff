/*
 * Click handler that opens SelectConversationActivity for userId, using the user-details activity
 * as the launching context.
 */
package com.talvono.cp.ui.userdetails

import com.talvono.cp.im.ui.conversation.SelectConversationActivity

internal class SelectConversationClickAction(
    private val activity: UserDetailsActivity,
    private val userId: String,
) : () -> Unit {
    override fun invoke() {
        SelectConversationActivity.launch(activity, userId)
    }
}
