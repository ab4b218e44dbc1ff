package com.talvono.cp.im

/**
 * The chat now open: set when a chat screen opens and cleared when it closes. The new-message
 * sound check reads it, so no sound plays for messages of the chat on screen.
 */
object ChatManager {
    var isGroup: Boolean? = null
        private set

    // The raw user or group id of the open chat
    var id: String? = null
        private set

    fun setGroup(group: Boolean?) {
        isGroup = group
    }

    fun setId(chatId: String?) {
        id = chatId
    }
}
