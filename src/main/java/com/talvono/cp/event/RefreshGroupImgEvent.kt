/*
 * Pairs a group id with a group image string, and neither may be null.
 */
package com.talvono.cp.event

data class RefreshGroupImgEvent(val groupId: String, val groupImg: String)
