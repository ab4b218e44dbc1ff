/*
 * Account-disable details parsed from a response message; any field may be null.
 */
package com.talvono.cp.http.parser

data class AccountDisableExceptionData(val reason: String?, val startTime: String?, val endTime: String?)
