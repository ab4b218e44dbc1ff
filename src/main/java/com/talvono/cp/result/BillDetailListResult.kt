/*
 * Holds one bill-detail entry parsed by Gson from JSON, with every property nullable.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class BillDetailListResult (
    @SerializedName("afterMoney")
    val afterMoney: String?,
    @SerializedName("attrList")
    val attrList: List<AttrBillDetail>?,
    val attr: AttrBillDetail?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("description")
    val description: String?,
    val description2 : String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("img")
    val img: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("objectId")
    val objectId: Long?,
    @SerializedName("objectType")
    val objectType: Int?,
    @SerializedName("type")
    val type: Int?
)
