/*
 * Pairs a country name with its area code string as one value.
 */
package com.talvono.cp.result

data class AreaCodeBean(
    val areaCode: String,
    val country: String
)
