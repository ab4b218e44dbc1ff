/*
 * Immutable record of one mixed-content entry; every field except width and height may be null.
 */
package com.talvono.cp.im.custom

data class CustomMixResult(
    val type: String?,
    val text: String?,
    val url: String?,
    val img: String?,
    val width: Int,
    val height: Int,
    val bgColor: String?,
    val textColor: String?,
    val reply: String?
)
