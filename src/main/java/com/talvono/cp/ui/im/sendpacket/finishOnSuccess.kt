/*
 * Closes the activity once a send result is Success; every other state, null included, does
 * nothing.
 */
package com.talvono.cp.ui.im.sendpacket

import com.talvono.cp.http.ResultState

internal fun handleSendStatus(activity: SendGroupRedPacketActivity2, status: ResultState<String>?) {
    when (status) {
        is ResultState.Success -> activity.finish()
        else -> {}
    }
}
