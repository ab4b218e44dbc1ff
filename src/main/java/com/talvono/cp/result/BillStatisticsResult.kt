/*
 * Holds bill statistics from JSON; in is a Kotlin keyword, so @SerializedName binds the in and out
 * keys to xIn and xOut.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class BillStatisticsResult(@SerializedName("in")
                                val xIn: String?,
                                @SerializedName("num")
                                val num: Int?,
                                @SerializedName("out")
                                val xOut: String?)
