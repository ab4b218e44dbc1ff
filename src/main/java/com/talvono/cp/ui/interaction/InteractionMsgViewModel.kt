/*
 * Drives a list of friend requests. The paged list comes from a Pager over
 * InteractionMsgDataSource. The clear and process actions do not change that list locally: they
 * take the screen's LazyPagingItems and call refresh() on success, so the list reloads from the
 * server. The user profile is wrapped in ResultState, and the screen can overwrite it through
 * setUserInfoStatus. Errors from every request are only shown as a toast.
 */
package com.talvono.cp.ui.interaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.paging.InteractionMsgDataSource
import com.talvono.cp.result.FriendApplyResult
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.flow.Flow
import rxhttp.wrapper.param.RxHttp

class InteractionMsgViewModel : BaseViewModel() {

    /**
     * Loads 20 items per page. The factory makes a new InteractionMsgDataSource on each call
     * because refresh() drops the old source and the Pager asks for a new one. cachedIn keeps the
     * loaded pages for as long as viewModelScope lives.
     */
    val dataSource: Flow<PagingData<FriendApplyResult>> =
        Pager(
            PagingConfig(
                pageSize = 20,
            ),
            pagingSourceFactory = {
                InteractionMsgDataSource()
            },
        ).flow.cachedIn(viewModelScope)

    //清除申请列表
    fun cleanApply(dataSource: LazyPagingItems<FriendApplyResult>) {
        // On success the list is reloaded before the toast appears. On failure the list stays as
        // shown.
        mDispose.add(
            RxHttp.postForm("/im/user/friend/apply/apply/clear")
                .toObservableResponse<String>(String::class.java)
                .handleNetworkErrors({
                    dataSource.refresh()
                    Toaster.show("清除成功")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    // 添加好友状态
    fun applyProcess(applyId: Int, status: Int = 1, dataSource: LazyPagingItems<FriendApplyResult>) {
        // Sends the same request as the other view model, but the result reaches the screen only
        // through the refresh of dataSource. No LiveData is set.
        mDispose.add(RxHttp.postForm("/im/user/friend/apply/apply/process")
            .add("applyId", applyId)
            .add("status", status)
            .toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({ dataSource.refresh() }, {
                Toaster.show(it.message)
            }).subscribe())
    }

    // 用户信息
    private val _userInfo = MutableLiveData<ResultState<UserInfoResult>>()
    val userInfo: LiveData<ResultState<UserInfoResult>>
        get() = _userInfo
    /**
     * Apart from a successful getUserInfo, this is the only place that writes the profile state.
     * Errors never write it, so after a failed load userInfo keeps its previous value.
     */
    fun setUserInfoStatus(value: ResultState<UserInfoResult>) {
        _userInfo.value = value
    }
    fun getUserInfo(userId: String) {
        mDispose.add(
            RxHttp.get("/user/info/get")
                .add("userId", userId)
                .toObservableResponse<UserInfoResult>(UserInfoResult::class.java)
                .handleNetworkErrors({
                    _userInfo.value = ResultState.Success(it)
                }, {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }
}
