/*
 * When invoked, passes the emoji held in one map entry to the click handler.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.emoji.Emoji

internal class EmojiClickAction(
    val onEmojiClick: (Emoji) -> Unit,
    val entry: Map.Entry<String, Emoji>,
) : () -> Unit {
    override fun invoke() {
        onEmojiClick(entry.value)
    }
}
