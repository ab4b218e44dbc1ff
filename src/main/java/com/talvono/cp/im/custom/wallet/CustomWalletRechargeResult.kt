/*
 * Holds one recharge record that Gson fills from the createTime, money and type keys.
 */
package com.talvono.cp.im.custom.wallet

import com.google.gson.annotations.SerializedName

data class CustomWalletRechargeResult(
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("type")
    val type: String?
)
