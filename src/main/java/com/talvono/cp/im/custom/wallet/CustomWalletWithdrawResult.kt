/*
 * Holds one withdrawal record that Gson fills by each SerializedName key; every field is nullable,
 * so a missing key leaves null.
 */
package com.talvono.cp.im.custom.wallet

import com.google.gson.annotations.SerializedName

/**
 * Money amounts arrive as strings, and kind is the only Int field.
 */
data class CustomWalletWithdrawResult(
    @SerializedName("actualMoney")
    val actualMoney: String?,
    @SerializedName("cardInfo")
    val cardInfo: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("kind")
    val kind: Int?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("proceMoney")
    val proceMoney: String?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("userOrderNo")
    val userOrderNo: String?
)
