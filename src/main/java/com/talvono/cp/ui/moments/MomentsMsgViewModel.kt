/*
 * Exposes notice messages as a paged stream and a call that deletes them all on the server. The
 * Pager loads 20 items per page through MomentsMsgDataSource and is cached in viewModelScope, so
 * collectors share loaded pages. clearAll then refreshes the passed LazyPagingItems, which makes a
 * new data source reload the list.
 */
package com.talvono.cp.ui.moments

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.paging.MomentsMsgDataSource
import com.talvono.cp.result.NoticeMsgBean
import com.hjq.toast.Toaster
import kotlinx.coroutines.flow.Flow
import rxhttp.wrapper.param.RxHttp

class MomentsMsgViewModel : BaseViewModel() {


    /**
     * dataServerFlow数据流返回
     */
    val dataServerFlow: Flow<PagingData<NoticeMsgBean>> = Pager(
        // 定义如何加载数据（初始加载、后续加载的配置）
        config = PagingConfig(
            pageSize = 20, // 设置每页的数据量
            prefetchDistance = 5, // 设置预取距离，用于预先加载更多的数据
            enablePlaceholders = false, // 不使用占位符
            initialLoadSize = 20 // 初始加载时的项数，通常与 pageSize 相同
        )
    ) {
        // 返回数据源实例 MomentsMsgDataSource
        MomentsMsgDataSource()
    }.flow // 将数据流转为 Flow<PagingData>
        .cachedIn(viewModelScope) // 在 ViewModel 作用域中缓存数据，避免重复加载


    /**
     * The first callback refreshes the given list after the delete call. The second shows the
     * error message as a toast and leaves the list unchanged.
     */
    fun clearAll(lazyPagingItems: LazyPagingItems<*>){
        mDispose.add(RxHttp.postForm("/user/notice/delete/all")
            .toObservableResponse(String::class.java)
            .handleNetworkErrors(
                {
                    lazyPagingItems.refresh()
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe())

    }







}
