package com.talvono.cp.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.NoticeMsgBean
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp

//朋友圈消息
class MomentsMsgDataSource : PagingSource<String, NoticeMsgBean>() {


    override fun getRefreshKey(state: PagingState<String, NoticeMsgBean>): String? {
        // Keys are notice ids sent as lastNoticeId, which reads only older notices, so a refresh
        // starts again from the newest.
        return null
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<String>): LoadResult<String, NoticeMsgBean> {
        // A null key asks for the newest notices and is the only load that clears the unread
        // marker.
        val page = params.key
        try {
            val list = RxHttp.postForm("/user/notice/list")
                .add("lastNoticeId", page)
                .add("type", "1,2,11")
                .toAwait(BaseRxHttp.wrapResponseParser<PageList<NoticeMsgBean>>(typeOf<PageList<NoticeMsgBean>>().javaType)).await()
            // lastNoticeId 只向后读取，没有向上加载的页
            val itemsBeforeKey: String? = null

            // 取最后一条的主键，向下加载时使用
            val itemsAfterKey = if (list.records.isNotEmpty() && list.records.size >= 20) list.records.lastOrNull()?.id else null
            if (page == null){
                //清除朋友圈未看消息
                val value = ImManager.instance.circleNotice.value
                value?.lastLikeAndCommentUnreadNotice = null
                // The unread count is reset along with the last notice.
                value?.likeAndCommentUnreadNum = 0
                ImManager.instance.circleNotice.value = null
                // The null in between makes reassigning the same mutated object read as a change.
                ImManager.instance.circleNotice.value = value
            }
            // No page has a prevKey. A next key exists only when at least 20 records came back.
            return LoadResult.Page(
                list.records,
                itemsBeforeKey,
                itemsAfterKey,
            )
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }


}
