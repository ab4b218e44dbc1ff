/*
 * Backs a user-search screen. Text given to setSearchText is debounced by 300 ms before a search
 * runs, while searchContent searches at once. Each search cancels the previous request, queries
 * the user search endpoint, and marks results whose id matches a userId in the friend list that
 * getFriendList loads. If getFriendList has not finished yet, no result is marked as a friend. All
 * subscriptions are added to mDispose.
 */
package com.talvono.cp.ui.addfriends

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.SearchUserResult
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import rxhttp.wrapper.param.RxHttp

class AddFriendsSearchViewModel : BaseViewModel() {

    private val _searchText = MutableLiveData<String>("")
    val searchText: LiveData<String> = _searchText
    fun setSearchText(searchText: String) {
        _searchText.value = searchText
        searchSubject.onNext(searchText)
    }

    fun searchContent(){
        // Empty text shows a toast instead of searching. Otherwise the search runs immediately,
        // skipping the debounce.
        if (_searchText.value?.isEmpty()==true){
            Toaster.show("请输入搜索内容")
            return
        }

        search(_searchText.value!!)
    }

    private val searchSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Holds only the most recent search request, so the next search can cancel it before starting.
     */
    private var searchDisposable: Disposable? = null

    private val _searchUserResultList = MutableLiveData<List<SearchUserResult>>()
    val searchUserResultList: LiveData<List<SearchUserResult>> = _searchUserResultList

    /**
     * This block must stay below searchSubject's declaration, because initialisers run top to
     * bottom and the subject would otherwise still be null here.
     */
    init {
        // For example, typing "a", "ab" and "abc" less than 300 ms apart runs a single search for
        // "abc". observeOn keeps the LiveData writes inside search on the main thread.
        mDispose.add(searchSubject.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe{
            search(it)
        })
    }

    private fun search(key:String){
        searchDisposable?.dispose()
        // An empty key clears the results without any request, after any pending request has been
        // cancelled.
        if (key.isEmpty()){
            _searchUserResultList.value = emptyList()
            return
        }
        mDispose.add(
            RxHttp.get("/user/info/search").add("key",key).toObservableResponseList(SearchUserResult::class.java)
                .handleNetworkErrors({ results ->
                    val result = mutableListOf<SearchUserResult>()
                    results.forEach {
                        // The lookup is a linear scan of the friend list for each result.
                        val isExit = _totalFriendList.value?.any { friend -> friend.userId==it.id }
                        if (isExit == true){
                            result.add(it.copy(isFriend = true))
                        }else{
                            result.add(it.copy())
                        }
                    }
                    _searchUserResultList.value = result
                },{
                    Toaster.show(it.message)
                }).subscribe().also { searchDisposable = it }
        )
    }

    /**
     * Starts empty, so results are never marked as friends until a list has loaded.
     */
    private val _totalFriendList = MutableLiveData<List<MyFriendResult>>(mutableListOf())
    val totalFriendList: LiveData<List<MyFriendResult>> = _totalFriendList

    fun getFriendList() {
        mDispose.add(
            RxHttp.get("/im/user/friend/list")
                .toObservableResponseList(MyFriendResult::class.java).handleNetworkErrors({
                    // Errors are ignored, so a failed load leaves the previous list in place.
                    _totalFriendList.value = it.toMutableList()
                },{

                }).subscribe()
        )
    }


}
