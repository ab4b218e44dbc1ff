/*
 * Sealed outcome type: Success holds data, Error a throwable, Loading neither.
 */
package com.talvono.cp.http

sealed class ResultState<out T> {

    data class Success<T>(val data: T) : ResultState<T>()
    data class Error(val exception: Throwable) : ResultState<Nothing>()
    data object Loading : ResultState<Nothing>()
}
