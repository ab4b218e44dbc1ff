package com.talvono.cp.im.ui

// Matches entries whose trimmed third value equals str without its first character
internal class SetTextFilter(private val str: String) : (Triple<Int, String, String>) -> Boolean {
    /**
     * str must be non-empty, or removeRange(0, 1) throws.
     */
    override fun invoke(it: Triple<Int, String, String>) =
        it.third.trim() == str.removeRange(0, 1)
}
