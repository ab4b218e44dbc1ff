/*
 * Click handler that starts a one-to-one chat with userId through the ImManager singleton. A null
 * name is sent as an empty string.
 */
package com.talvono.cp.ui.userdetails

import com.talvono.cp.im.ImManager

internal class StartChatClickAction(
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val name: String?,
) : () -> Unit {
    override fun invoke() {
        ImManager.instance.startC2C(
            context = activity,
            userId = userId,
            userName = name ?: "",
        )
    }
}
