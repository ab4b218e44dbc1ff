/*
 * Describes one offer with a count, a name, and current and original prices as text.
 */
package com.talvono.cp.result

data class GoViralBean(
    val id: String,
    val num: Int,
    val price: String,
    val originalPrice: String,
    val name: String
)
