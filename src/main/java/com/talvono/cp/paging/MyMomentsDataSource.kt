/*
 * Loads the current user's own moments from the server in pages of 20, with page numbers starting
 * at 1. Keys are worked out the same way as for the followed-users feed, but nothing is cached
 * locally.
 */
package com.talvono.cp.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.result.MyMomentResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp

class MyMomentsDataSource : PagingSource<Int, MyMomentResult>() {

    override fun getRefreshKey(state: PagingState<Int, MyMomentResult>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Example: an anchor page with nextKey 2 and no prevKey refreshes from page 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyMomentResult> {
        // A null key means the first load, so page 1 is requested.
        val page = params.key ?: 1
        try {
            val list = RxHttp.get("/circle/list/my")
                .add("current", page)
                .add("size", 20)
                .toAwait(BaseRxHttp.wrapResponseParser<PageList<MyMomentResult>>(typeOf<PageList<MyMomentResult>>().javaType)).await()
            return LoadResult.Page(
                list.records,
                if (page == 1) null else (page - 1),
                if (list.records.size < 20) null else (page + 1)
            )
        } catch (e: Exception) {
            // Any exception is returned for Paging to report instead of being thrown.
            return LoadResult.Error(e)
        }
    }

}
