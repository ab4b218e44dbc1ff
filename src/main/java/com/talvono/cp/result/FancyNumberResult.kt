/*
 * Carries a named, possibly null list of numbers, each with its price, status and vip level.
 */
package com.talvono.cp.result

data class FancyNumberResult(
    val name: String,
    val list: List<FancyNumberInfoResult>?,
) {
    data class FancyNumberInfoResult(
        val no: String,
        val price: String,
        val status: Int,
        val vip: Int,
    )
}
