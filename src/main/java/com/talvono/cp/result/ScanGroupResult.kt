/*
 * Describes a scanned group, with flags for validity, membership and join verification.
 */
package com.talvono.cp.result

data class ScanGroupResult(
    val joinNeedVerify: Boolean,
    val groupName: String,
    val groupImg: String,
    val groupId: String,
    val effective: Boolean,
    val inGroup: Boolean
)
