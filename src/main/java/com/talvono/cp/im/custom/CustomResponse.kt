/*
 * Wraps a payload of any type together with a non-null business ID string.
 */
package com.talvono.cp.im.custom

data class CustomResponse<T>(val data: T, val businessID: String)
