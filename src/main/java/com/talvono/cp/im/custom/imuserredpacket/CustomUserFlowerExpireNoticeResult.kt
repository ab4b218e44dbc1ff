/*
 * Holds one JSON expiry notice, with returnTime kept as text and both IDs as Int.
 */
package com.talvono.cp.im.custom.imuserredpacket

import com.google.gson.annotations.SerializedName

data class CustomUserFlowerExpireNoticeResult(
    @SerializedName("billId")
    val billId: Int?,
    @SerializedName("friendUserId")
    val friendUserId: Int?,
    @SerializedName("friendUsername")
    val friendUsername: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("returnTime")
    val returnTime: String?
) {
    companion object {
        /**
         * Plain val, not const, so Java reaches it through the Companion getter.
         */
        val BUSINESS_ID = "IM:User:Flower:Expire:Notice"
    }
}
