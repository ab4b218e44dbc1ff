/*
 * A top-level option and value pair, mapped by Gson, holding nested WithdrawCityChildren entries;
 * the children list itself may be null.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class WithdrawCityResult(
    @SerializedName("children")
    val children: List<WithdrawCityChildren>?,
    @SerializedName("option")
    val option: String?,
    @SerializedName("value")
    val value: Int?
)
