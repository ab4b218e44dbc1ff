/*
 * Wraps the nullable list of broadcaster users in a group call.
 */
package com.talvono.cp.result

import com.talvono.cp.im.custom.call.CallResult

import java.util.ArrayList

data class GroupCallStateBean (
    val broadcasterList: ArrayList<CallResult.CallUser>?
)
