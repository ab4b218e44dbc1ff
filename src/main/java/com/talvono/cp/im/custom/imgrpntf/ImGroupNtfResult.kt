package com.talvono.cp.im.custom.imgrpntf

/**
 * Payload of the group notice card: the notice text.
 */
data class ImGroupNtfResult(val message: String?)
