/*
 * Carries a user's id, name and an integer operation code.
 */
package com.talvono.cp.im.custom.screenshot

data class ScreenshotBean(
    val userId: String?,
    val username: String?,
    val operation: Int
) {
}
