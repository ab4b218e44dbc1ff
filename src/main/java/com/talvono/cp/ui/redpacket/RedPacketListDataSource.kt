/*
 * Loads pages of red packet bill records with cursor paging: each request after the first passes
 * the last seen billId as lastBillId. isSend chooses between the sent and grabbed list endpoints.
 * Every non-null entry of parameters is added as a query parameter.
 */
package com.talvono.cp.ui.redpacket

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvono.cp.http.parser.PageList
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class RedPacketListDataSource(private val isSend: Boolean, private val parameters: Map<String, Any?>) :
    PagingSource<String, RobBean>() {

    /**
     * load always sets prevKey to null, so this resolves to the anchor page's nextKey, or else the
     * billId of its first item.
     */
    override fun getRefreshKey(state: PagingState<String, RobBean>): String? {
        return state.anchorPosition?.let { anchorPosition ->
            val page = state.closestPageToPosition(anchorPosition)
            page?.let {
                page.prevKey ?: page.nextKey ?: page.data.firstOrNull()?.billId?.toString()
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun load(params: LoadParams<String>): LoadResult<String, RobBean> =
        try {
            val key = params.key
            val rxhttp = RxHttp.get(
                if (isSend) {
                    "/wallet/bill/redPacket/send/list"
                } else {
                    "/wallet/bill/redPacket/rob/list"
                }
            )
            // A null key means the first load, which is sent without a cursor.
            if (key != null) {
                rxhttp.add("lastBillId", key)
            }
            parameters.forEach { (k, v) ->
                if (v != null) {
                    rxhttp.add(k, v)
                }
            }
            // Response body is unwrapped by the app's response parser
            val data = rxhttp
                .toAwait<PageList<RobBean>>(BaseRxHttp.wrapResponseParser(typeOf<PageList<RobBean>>().javaType))
                .await()
            // A short page ends paging. With a page size of 20, a batch of 20 records gives the
            // last billId as nextKey, while 19 or 0 records give null.
            LoadResult.Page(
                data = data.records,
                prevKey = null,
                nextKey = if (data.records.isEmpty() || data.records.size < 20) {
                    null
                } else {
                    data.records.lastOrNull()?.billId
                }
            )
        } catch (exception: Exception) {
            // Any exception from building or awaiting the request becomes an Error result instead
            // of propagating out of load.
            LoadResult.Error(exception)
        }
}
