/*
 * Loads a user's moments page by page for Paging 3. Each load requests /circle/list/user with the
 * page number, a fixed size of 20 and every non-null entry of parameters. It parses the wrapped
 * PageList response and turns its records into a Page whose keys step by one from page 1.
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

class UserMomentsDataSource(private val parameters: Map<String, Any?>) : PagingSource<Int, MyMomentResult>() {

    override fun getRefreshKey(state: PagingState<Int, MyMomentResult>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // The key is rebuilt from the anchor page's neighbours. A prevKey of 2 gives 3; on
            // page 1 (prevKey null) a nextKey of 2 gives 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyMomentResult> {
        // A null key on the first load starts at page 1.
        val current = params.key ?: 1
        return try {
            val response = RxHttp.get("/circle/list/user")
                .add("current", current)
                .add("size", 20).let { param ->
                    var result = param
                    // Entries with null values are skipped, so they are never sent.
                    parameters.forEach { entry ->
                        entry.value?.let { result = result.add(entry.key, it) }
                    }
                    result
                }
                .toAwait(BaseRxHttp.wrapResponseParser<PageList<MyMomentResult>>(typeOf<PageList<MyMomentResult>>().javaType))
                .await()
            // A full page of 20 records means another page may follow.
            LoadResult.Page(
                data = response.records,
                prevKey = if (current == 1) null else current - 1,
                nextKey = if (response.records.size < 20) null else current + 1
            )
        } catch (e: Exception) {
            // Any network or parsing failure becomes an Error result rather than being thrown.
            LoadResult.Error(e)
        }
    }

}
