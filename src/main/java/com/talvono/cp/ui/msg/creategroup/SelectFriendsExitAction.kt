/*
 * A no-argument callback that finishes the select-friends activity.
 */
package com.talvono.cp.ui.msg.creategroup

internal class SelectFriendsExitAction(private val activity: SelectFriendsActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
