package com.talvono.cp.im

/**
 * The moments ("circle") side of IM: its unread notice belongs to the account, so logging out
 * drops it.
 */
object CircleImManager {
    fun logout() {
        ImManager.instance.circleNotice.value = null
    }
}
