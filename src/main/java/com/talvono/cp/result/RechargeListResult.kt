/*
 * Groups optional recharge entries with two optional tip strings, each mapped from its JSON key.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class RechargeListResult(
    @SerializedName("list")
    val list: List<RechargeResult>?,
    @SerializedName("tip1")
    val tip1: String?,
    @SerializedName("tip2")
    val tip2: String?
)
