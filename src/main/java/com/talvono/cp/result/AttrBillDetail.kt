package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

//属性
data class AttrBillDetail(
    @SerializedName("k") val k: String?,
    @SerializedName("v") val v: String?,
    val u: String?,
    val t: String?,
    val r: String?
)
