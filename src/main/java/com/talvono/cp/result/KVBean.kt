/*
 * Key and value pair that Gson fills from JSON fields k and v; either may be null.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class KVBean(
    @SerializedName("k") val k: String?,
    @SerializedName("v") val v: String?
)
