/*
 * Loads the moments feed of followed users in pages of 20, with page numbers starting at 1. When
 * the first page loads, its records replace the local moment table and the unread moments notice
 * is cleared before the page is returned. A page with fewer than 20 records ends the feed.
 * Network, parsing and database failures are all returned as LoadResult.Error.
 */
package com.talvono.cp.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyMomentResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp

class MomentsDataSource : PagingSource<Int, MyMomentResult>() {

    override fun getRefreshKey(state: PagingState<Int, MyMomentResult>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Example: an anchor page with prevKey 1 refreshes from page 2.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyMomentResult> {
        val page = params.key ?: 1
        try {
            val list = RxHttp.get("/circle/list/follow")
                .add("current", page)
                .add("size", 20)
                .toAwait(BaseRxHttp.wrapResponseParser<PageList<MyMomentResult>>(typeOf<PageList<MyMomentResult>>().javaType)).await()
            // Only the first page, loaded on start or refresh, rewrites the cache. Deleting before
            // inserting leaves the table holding just the newest 20 records.
            if (page == 1) {
                val momentDao = AppDatabase.getDatabase(MyApplication.instance).momentDao
                momentDao.deleteAllMoments()
                momentDao.insertMoments(list.records)
                //清除朋友圈未看消息
                val value = ImManager.instance.circleNotice.value
                value?.lastSendCircleUnreadNotice = null
                // The same object, changed in place, is set back after a null so that the holder
                // gets a fresh assignment and does not keep the identical instance.
                ImManager.instance.circleNotice.value = null
                ImManager.instance.circleNotice.value = value
            }
            return LoadResult.Page(
                list.records,
                if (page == 1) null else (page - 1),
                if (list.records.size < 20) null else (page + 1)
            )
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

}
