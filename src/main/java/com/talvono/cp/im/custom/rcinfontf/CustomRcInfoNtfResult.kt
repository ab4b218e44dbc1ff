/*
 * Holds the notice text Gson reads from a message payload.
 */
package com.talvono.cp.im.custom.rcinfontf

import com.google.gson.annotations.SerializedName

data class CustomRcInfoNtfResult(
    @SerializedName("message")
    val message: String?
)
