/*
 * Loads the user's blacklist and removes entries from it. getUserBlackList requests the list and
 * publishes the returned records. removeBlacklist posts one removal and, on success, filters that
 * user out of the list already loaded instead of fetching it again. isLoading stops a second
 * removal from starting while one is still in flight.
 */
package com.talvono.cp.ui.setting.privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.UserBlackListResult
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class BlacklistViewModel : BaseViewModel() {

    private val _showNumberList = MutableLiveData<List<UserBlackListResult>>()
    val showNumberList: LiveData<List<UserBlackListResult>> get() = _showNumberList
    fun getUserBlackList() {
        val disposable = RxHttp.get("/user/black/list")
            .add("current", -1)
            .toObservableResponsePageList(UserBlackListResult::class.java)
            .handleNetworkErrors(
                {
                    _showNumberList.value = it.records
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe()
        mDispose.add(disposable)
    }

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> get() = _isLoading
    fun removeBlacklist(userId: String) {
        // While a removal is pending, further calls return at once, so a repeated tap sends only
        // one request.
        if (_isLoading.value == true) return
        _isLoading.value = true

        val disposable = RxHttp.postForm("/user/black/remove")
            .add("userId", userId)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors(
                {
                    // For a list [A, B, C], removing B publishes [A, C]. Every entry with that
                    // userId is dropped. If the list was never loaded, it is null and nothing is
                    // published.
                    val list = _showNumberList.value?.filter { it.userId != userId }
                    if (list != null) {
                        _showNumberList.value = list
                    }
                    _isLoading.value = false
                },
                {
                    Toaster.show(it.message)
                    // The flag is cleared on both success and failure. Otherwise every later
                    // removal would be blocked.
                    _isLoading.value = false
                }
            ).subscribe()
        mDispose.add(disposable)
    }
}
