/*
 * One page of records with current page, page count, total and size.
 */
package com.talvono.cp.http.parser

data class PageList<T>(
        val current: Int,
        val pages: Int,
        val total: Int,
        val size: Int,
        val records: List<T>
)
