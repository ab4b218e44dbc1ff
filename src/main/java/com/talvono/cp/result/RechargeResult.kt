/*
 * Holds one recharge option parsed by Gson, with every money amount kept as a nullable string.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * The money fields and isSelect are var, so an option can be adjusted or marked selected after
 * parsing.
 */
data class RechargeResult(
    @SerializedName("arrivalMoney")
    var arrivalMoney: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("delFlag")
    val delFlag: Int?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("originalPrice")
    var originalPrice: String?,
    @SerializedName("price")
    var price: String?,
    var payMoney:String?,
    @SerializedName("sort")
    val sort: Int?,
    var isSelect:Boolean=false
)
