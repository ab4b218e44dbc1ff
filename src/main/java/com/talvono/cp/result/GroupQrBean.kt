/*
 * Holds a group QR code's link, tip text and whether joining needs verification.
 */
package com.talvono.cp.result

data class GroupQrBean(
    val joinNeedVerify: Boolean,
    val url: String?,
    val tip: String?)
