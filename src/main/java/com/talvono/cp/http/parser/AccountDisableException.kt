/*
 * IOException carrying a response code, message and parsed account-disable details.
 */
package com.talvono.cp.http.parser

import java.io.IOException

data class AccountDisableException(val code: Int, val errorMessage: String, val data: AccountDisableExceptionData) : IOException()
