/*
 * A shared instance lazily builds, once, a list of emoji strings from three code point ranges, 119
 * in all. Each code point becomes a two-char surrogate-pair string through Character.toChars.
 */
package com.talvono.cp.util.emoji

/**
 * 系统 emoji（Unicode 表情、手势区段）
 */
class SystemEmojiUtils private constructor() {

    private val emojis: List<String> by lazy {
        listOf(0x1F600..0x1F64F, 0x1F910..0x1F92F, 0x1F44A..0x1F450)
            .flatMap { range -> range.map { String(Character.toChars(it)) } }
    }

    fun getEmojiList(): List<String> = emojis

    companion object {
        private val sInstance by lazy { SystemEmojiUtils() }

        @JvmStatic
        fun getInstance(): SystemEmojiUtils = sInstance
    }
}
