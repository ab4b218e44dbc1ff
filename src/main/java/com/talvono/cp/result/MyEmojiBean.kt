/*
 * Holds an emoji's format, id, URL, height and width immutably.
 */
package com.talvono.cp.result

data class MyEmojiBean(
        val format: String,
        val id: String,
        val url: String,
        val height: Int,
        val width: Int
)
