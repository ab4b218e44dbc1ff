/*
 * Data holder for the optional message text decoded from a custom payload.
 */
package com.talvono.cp.im.custom.notfriend

class CustomNotFriendResult(
    val message: String?
)
