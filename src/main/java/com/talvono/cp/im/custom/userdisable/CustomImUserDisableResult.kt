package com.talvono.cp.im.custom.userdisable

/**
 * Payload of the ban card: type "Account" for an account ban, with its period and reason.
 */
data class CustomImUserDisableResult(
    val type: String?,
    val startTime: String?,
    val endTime: String?,
    val reason: String?
)
