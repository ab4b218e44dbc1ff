/*
 * Loads friend-request records from the server one page at a time, using integer page numbers that
 * start at 1. load sends the page number as "current" and parses the wrapped reply into a
 * PageList. getRefreshKey picks a page near the user's scroll position when the list reloads.
 */
package com.talvono.cp.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.result.FriendApplyResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp

//好友申请消息
class InteractionMsgDataSource : PagingSource<Int, FriendApplyResult>() {


    override fun getRefreshKey(state: PagingState<Int, FriendApplyResult>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Example: an anchor page with prevKey 2 gives a refresh key of 3. The first page has
            // no prevKey, so its nextKey 2 minus 1 gives 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FriendApplyResult> {
        val page = params.key ?: 1
        try {
            val list = RxHttp.get("/im/user/friend/apply/list")
                .add("current", page)
                .toAwait(BaseRxHttp.wrapResponseParser<PageList<FriendApplyResult>>(typeOf<PageList<FriendApplyResult>>().javaType)).await()
            return LoadResult.Page(
                list.records,
                if (page == 1) null else (page - 1),
                if (list.records.isNotEmpty()) (page + 1) else null
            )
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }


}
