/*
 * Call summary data: call type, status, optional finish type and duration, and a list of
 * parcelable participant entries.
 */
package com.talvono.cp.im.custom.call

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class CallResult(
    val type: Int,
    val status: Int,
    val finishType: Int? = null,
    val duration: Long? = null,
    val users: List<CallUser>
) {

    @Parcelize
    data class CallUser(
        val userId: String,
        val username: String,
        val head: String
    ) : Parcelable
}
