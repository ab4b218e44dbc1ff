/*
 * Search submit handler: it copies the typed text into searchText. It then launches the
 * per-conversation search screen when a conversation id exists, or otherwise runs a message search
 * through the view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

class SearchOrOpenConversation(
    private val activity: SearchMessageActivity,
    private val conversationId: String?,
    private val isGroup: Boolean,
    private val conversationName: String?,
    private val conversationHead: String?,
    private val text: MutableState<String>,
    private val searchText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        searchText.value = text.value
        if (conversationId != null) {
            SearchMessageByConversationActivity.launch(
                activity,
                isGroup,
                conversationId,
                conversationName ?: "",
                conversationHead ?: "",
                searchText.value
            )
        } else {
            // This branch is reached only when conversationId is null, and that null is passed on
            // to searchMessage as it is.
            activity.viewModel.searchMessage(text.value, conversationId, isGroup)
        }
    }
}
