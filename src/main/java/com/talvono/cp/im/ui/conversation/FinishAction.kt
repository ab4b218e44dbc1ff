/*
 * Click-handler object that closes the selection screen by calling finish() on the activity.
 */
package com.talvono.cp.im.ui.conversation

class FinishAction(private val activity: SelectConversationActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
