/*
 * Backs a screen for picking group members to mention. getGroupNumber requests the group's members
 * and the user's friend list in parallel on IO threads and zips the two results. Each member's
 * display remark is resolved, the logged-in user is removed, and the result is published to
 * showNumberList on the main thread. changeSelect then toggles entries in that list in place of a
 * reload, and getGroupNumberInfo sets isAtAll from the current user's own membership.
 */
package com.talvono.cp.ui.im.groupaite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyFriendResult
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import rxhttp.wrapper.param.RxHttp

class GroupMemberAiteViewModel : BaseViewModel() {

    /**
     * Read only when a request is built, so setGroupId must run before getGroupNumber or
     * getGroupNumberInfo, or they send an empty groupId.
     */
    private var groupId: String = ""

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> = _searchText
    private val searchSubject = PublishSubject.create<String>()
    /**
     * Pushes the same text to LiveData observers and to subscribers of searchSubject.
     */
    fun setSearchText(value: String) {
        _searchText.value = value
        searchSubject.onNext(value)
    }

    fun setGroupId(value: String) {
        this.groupId = value
    }

    private val _normalTotalList = MutableLiveData<List<GroupNumberResult>>()
    val normalTotalList: LiveData<List<GroupNumberResult>> = _normalTotalList
    private val _showNumberList = MutableLiveData<List<GroupNumberResult>>()
    val showNumberList: LiveData<List<GroupNumberResult>> = _showNumberList
    fun getGroupNumber() {
        // zip emits only once both requests succeed; if either fails, the error toast shows and
        // showNumberList keeps its previous value.
        mDispose.add(
            Observable.zip(
                RxHttp.get("/im/group/user/list")
                    .add("groupId", groupId)
                    //当前页码
                    .add("current", -1)
                    .toObservableResponsePageList(GroupNumberResult::class.java)
                    .map { it.records }
                    .subscribeOn(Schedulers.io()),
                RxHttp.get("/im/user/friend/list")
                    .toObservableResponseList(MyFriendResult::class.java)
                    .map { it.toMutableList() }
                    .subscribeOn(Schedulers.io())
            ) { groupList, friendList ->
                val map = friendList.associateBy({ it.userId }, { it.remark })
                // associateBy keeps the last remark when the friend list repeats a userId.
                val list = groupList.map {
                    // A non-empty friend remark is kept as the member's remark, so a friend "amy"
                    // with remark "Coworker" shows as "Coworker" while the mention keeps "amy". An
                    // empty remark, or a member who is not a friend, gives the username.
                    val remark = map[it.userId]?.ifEmpty { null } ?: it.username
                    it.copy(remark = remark)
                }
                // The friend list travels along with the members, but the subscriber ignores it.
                Pair(list,friendList)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val (list, _) = it
                    val userInfo = getUserInfo()
                    val id = userInfo?.id
                    // Drops the logged-in user's own entry from the published list.
                    _showNumberList.value = list.filterNot {
                        it.userId == id
                    }
                }, {
                    Toaster.show(it.message)
                })
        )
    }

    private val _isAtAll = MutableLiveData(false)
    val isAtAll: LiveData<Boolean> = _isAtAll
    fun getGroupNumberInfo() {
        mDispose.add(
            RxHttp.get("/im/group/user/get")
                .add("groupId", groupId)
                .add("userId", getUserInfo()?.id)
                .toObservableResponse<GroupNumberResult>()
                .handleNetworkErrors({
                    // A rank of 3 sets isAtAll to false and any other rank sets it to true. On
                    // error the error callback does nothing, so the value stays false.
                    _isAtAll.value = it.rank != 3
                }, {
                })
                .subscribe()
        )

    }

    fun changeSelect(item: GroupNumberResult) {
        // Copies only the item with a matching userId, so observers receive a new list. If no list
        // has loaded yet, the value stays null.
        _showNumberList.value = _showNumberList.value?.map {
            if (it.userId == item.userId) {
                it.copy(isSelect = !it.isSelect)
            } else {
                it
            }
        }?.toMutableList()

    }
}
