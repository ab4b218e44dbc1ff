/*
 * IOException with a string code and raw error data; errorMessage becomes its message.
 */
package com.talvono.cp.http.parser

import java.io.IOException

class ErrorDataException(val code: String, val errorMessage: String, val errorData: String) : IOException(errorMessage)
