/*
 * Models one bill's detail as deserialized by Gson from JSON, with every property nullable.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class BillDetailResult(@SerializedName("afterMoney")
                            val afterMoney: String?,
                            @SerializedName("attrList")
                            val attrList: List<KVBean>?,
                            val attrList2: List<KVBean>?,
                            @SerializedName("createTime")
                            val createTime: String?,
                            @SerializedName("description")
                            val description: String?,
                            @SerializedName("id")
                            val id: Int?,
                            @SerializedName("img")
                            val img: String?,
                            @SerializedName("money")
                            val money: String?,
                            @SerializedName("objectId")
                            val objectId: Int?,
                            @SerializedName("objectType")
                            val objectType: Int?,
                            @SerializedName("type")
                            val type: Int?)
