/*
 * Two nullable string identifiers, carried as the attr of CustomImCardResult.
 */
package com.talvono.cp.im.custom.imcard

data class Param(val flowerId: String?, val appointUserId: String?)
