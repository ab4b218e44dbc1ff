/*
 * One option and numeric value pair read through Gson names; either may be null when absent.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class WithdrawCityChildren(
    @SerializedName("option")
    val option: String?,
    @SerializedName("value")
    val value: Int?
)
