/*
 * Holds a search string and a list of users fetched from a paged GET request, exposing both as
 * read-only LiveData. getList replaces the list with the page's records on success and leaves it
 * unchanged on error.
 */
package com.talvono.cp.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.UserInfoResult
import rxhttp.wrapper.param.RxHttp

class ChatOnlyFriendViewModel : BaseViewModel() {

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String>
        get() {
            return _searchText
        }

    fun setSearchText(value: String) {
        _searchText.value = value
    }

    private val _list = MutableLiveData<List<UserInfoResult>>()
    val list: LiveData<List<UserInfoResult>>
        get() {
            return _list
        }

    /**
     * Each entry of map is sent as a request parameter, and each call starts a new request whose
     * subscription is kept in mDispose.
     */
    fun getList(map: Map<String, Any>) {
        val disposable = RxHttp.get("/circle/black/list")
            .addAll(map) //添加Param参数，非ParamKt
            .toObservableResponsePageList(UserInfoResult::class.java)
            .handleNetworkErrors(onSuccess = {
                _list.value = it.records
            }, onError = {

            })
            .subscribe()
        mDispose.add(disposable)
    }

}
