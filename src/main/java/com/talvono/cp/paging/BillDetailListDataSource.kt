/*
 * Pages the bill list from /wallet/bill/list for Jetpack Paging, using the last bill id of each
 * page as the cursor for the next. Each load builds a GET with the optional cursor plus every
 * non-null filter from the constructor map. It then awaits a PageList and turns any exception into
 * an error result.
 */
package com.talvono.cp.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.result.BillDetailListResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp

class BillDetailListDataSource(private val parameters: Map<String, Any?>) :
    PagingSource<String, BillDetailListResult>() {

    override fun getRefreshKey(state: PagingState<String, BillDetailListResult>): String? {
        // A lastBillId cursor only reads older bills, so a refresh starts again from the newest.
        return null
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<String>): LoadResult<String, BillDetailListResult> {
        return try {
            // Null on the first load, so no lastBillId is sent and the newest bills come back.
            val page = params.key
            val url = "/wallet/bill/list"
            val upload = RxHttp.get(url)
            page?.let {
                upload.add("lastBillId", it)
            }
            parameters.forEach { (key, value) ->
                value?.let {
                    upload.add(key, it)
                }
            }
            val response = upload.toAwait(
                BaseRxHttp.wrapResponseParser<PageList<BillDetailListResult>>(
                    typeOf<PageList<BillDetailListResult>>().javaType
                )
            ).await()
            val items = response.records
            // Keys are bill ids sent as lastBillId, which reads the bills after it, so no page is
            // loaded before this one.
            val prevKey: String? = null
            // A page of 20 or more items hands on its last id; a page of 19 gives null, which ends
            // paging.
            val nextKey: String? = if (items.isNotEmpty() && items.size >= 20) {
                items.lastOrNull()?.id
            } else null
            LoadResult.Page(
                data = items,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            // Errors become LoadResult.Error, so Paging can report them instead of the load
            // throwing.
            LoadResult.Error(e)
        }
    }
}
