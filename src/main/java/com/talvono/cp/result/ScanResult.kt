/*
 * Pairs a scanned user id with an integer friend flag.
 */
package com.talvono.cp.result

data class ScanResult(val isFriend: Int, val userId: String)
