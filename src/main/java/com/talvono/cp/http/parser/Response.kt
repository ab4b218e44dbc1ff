/*
 * Shared response envelope: code, message, optional token and userId, timestamp, success flag,
 * result.
 */
package com.talvono.cp.http.parser

data class Response<T>(
        val code: Int,
        val message: String,
        val token: String?,
        val userId: String?,
        val timestamp: String,
        val success: Boolean,
        val result: T
)
