package com.talvono.cp.im.ui

/**
 * Closes the activity directly, whatever the selection or send state.
 */
class FinishActivityAction(private val activity: ConversationListActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
