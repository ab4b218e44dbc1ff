/*
 * Callback that opens the history media screen for the given conversation and chat type.
 */
package com.talvono.cp.im.ui

class OpenHistoryMedia(
    private val activity: SearchMessageActivity,
    private val conversationId: String?,
    private val isGroup: Boolean
) : () -> Unit {
    override fun invoke() {
        HistoryMediaActivity.launch(activity, conversationId, isGroup)
    }
}
