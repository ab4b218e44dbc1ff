/*
 * Opens a one-to-one chat with a friend picked from the search results.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyFriendResult

class OpenFriendChat(
    private val activity: SearchMessageActivity,
    private val item: MyFriendResult
) : () -> Unit {
    override fun invoke() {
        // The title is the remark when it is non-null and non-empty, otherwise the username.
        ImManager.instance.startC2C(
            activity,
            item.userId,
            item.remark?.takeIf { it.isNotEmpty() } ?: item.username
        )
    }
}
