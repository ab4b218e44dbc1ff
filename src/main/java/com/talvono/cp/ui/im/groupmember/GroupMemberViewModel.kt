/*
 * Holds the member-management state for one group screen and sends the server calls that change
 * membership. setGroupId must be called first, since every request sends groupId and it starts
 * empty. getGroupNumber loads the member page together with the user's friend list, then splits
 * the result by rank into manageList, ordinaryMemberList and memberList. changeSelect toggles
 * selection flags inside memberList, and the bulk actions (remove, admin changes, whitelist, ban)
 * send the selected user ids as one comma-joined string. On success the actions show a toast, set
 * result, or post an EventBus event so other screens refresh.
 */
package com.talvono.cp.ui.im.groupmember

import android.annotation.SuppressLint
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.event.TransferGroupInfoEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.userInfo
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyFriendResult
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class GroupMemberViewModel : BaseViewModel() {
    /**
     * Starts empty, so any request sent before setGroupId carries an empty group id.
     */
    private var groupId: String = ""

    fun setGroupId(value: String) {
        groupId = value
    }

    private val _searchText = MutableLiveData<String>("")

    val searchText: LiveData<String>
        get() = _searchText

    /**
     * Updates the observable text and also pushes the same value into searchSubject.
     */
    fun setSearchText(text: String) {
        _searchText.value = text
        searchSubject.onNext(text)
    }

    //群主,群管理员
    private val _manageList = MutableLiveData<List<GroupNumberResult>>()

    val manageList: LiveData<List<GroupNumberResult>>
        get() = _manageList

    //群成员
    private val _ordinaryMemberList = MutableLiveData<List<GroupNumberResult>>()

    val ordinaryMemberList: LiveData<List<GroupNumberResult>>
        get() = _ordinaryMemberList

    //群成员
    private val _memberList = MutableLiveData<List<GroupNumberResult>>()

    val memberList: LiveData<List<GroupNumberResult>>
        get() = _memberList

    //显示的群成员
    private val _showNumberList = MutableLiveData<Map<String, List<GroupNumberResult>>>()

    val showNumberList: LiveData<Map<String, List<GroupNumberResult>>>
        get() = _showNumberList

    /**
     * The current account's own membership record in this group, filled by getGroupNumberInfo.
     */
    private val _selfGroupNumberInfo = MutableLiveData<GroupNumberResult>()

    val selfGroupNumberInfo: LiveData<GroupNumberResult>
        get() = _selfGroupNumberInfo

    /**
     * Looks up the logged-in user's record in the group; failures are ignored and leave the
     * previous value.
     */
    fun getGroupNumberInfo() {
        RxHttp.get("/im/group/user/get")
            .add("groupId", groupId)
            .add("userId", userInfo?.id)
            .toObservableResponse<GroupNumberResult>()
            .handleNetworkErrors({
                _selfGroupNumberInfo.value = it
            }, {
            })
            .subscribe().also { disposable -> mDispose.add(disposable) }
    }

    @SuppressLint("CheckResult")
    fun getGroupNumber(type: Int) {
        // Passing -1 as current is sent unchanged to the server as the page parameter; only the
        // records of the returned page are used.
        val rxHttp = RxHttp.get("/im/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
        // Types 4 and 5 add a server-side filter; every other type sends no extra filter.
        when (type) {
            4 -> rxHttp.add("banned", false)
            5 -> rxHttp.add("disableRob", true)
        }
        val listObservable = rxHttp.toObservableResponsePageList(GroupNumberResult::class.java)
            .map { it.records }
            .subscribeOn(Schedulers.io())
        val friendObservable = RxHttp.get("/im/user/friend/list")
            .toObservableResponseList(MyFriendResult::class.java)
            .map { it.toMutableList() }
            .subscribeOn(Schedulers.io())
        // zip emits only after both requests succeed and pairs their single results; an error from
        // either one reaches the toast handler instead.
        Observable.zip(
            listObservable,
            friendObservable
        ) { list, friendList ->
            val friendMarkMap = friendList.associate { it.userId to it.remark }
            // The set makes the isFriend check a lookup by user id while each member is mapped.
            val friendIdSet = friendList.map { it.userId }.toSet()
            // Types 1, 3 and 4 keep only rank 3 and types 6 and 8 only rank 2; these lists get no
            // remark or friend data. For example, type 3 on ranks [1, 2, 3, 3] keeps the two
            // rank-3 members.
            val filterList = when (type) {
                1, 3, 4 -> list.filter {
                    it.rank == 3
                }

                6, 8 -> list.filter {
                    it.rank == 2
                }

                else -> {
                    // Only these types show friend remarks and friend state
                    val source = if (type == 7) {
                        // Type 7 drops the currently switched-in account from the list.
                        val userId = SwitchAccountManager.getCurrent()?.userId
                        list.filter {
                            it.userId != userId
                        }
                    } else {
                        list
                    }
                    source.map {
                        // A friend remark wins only when it is non-empty; a null or "" remark
                        // falls back to the member's username.
                        val remark = if (friendMarkMap[it.userId].isNullOrEmpty()) it.username else friendMarkMap[it.userId]
                        it.copy(
                            remark = remark,
                            isFriend = friendIdSet.contains(it.userId)
                        )
                    }
                }
            }
            // friendList is passed along in the pair, but the subscriber reads only the filtered
            // members.
            filterList to friendList
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Everything except rank 3 goes here, sorted ascending by rank; after a type 1, 3
                // or 4 filter this list is empty.
                _manageList.value = it.first
                    .filter { item -> item.rank != 3 }
                    .sortedBy { it.rank }
                    .toMutableStateList()
                // Only rank-3 members go here; after a type 6 or 8 filter this list is empty.
                _ordinaryMemberList.value = it.first
                    .filter { item -> item.rank == 3 }
                    .sortedBy { it.rank }
                    .toMutableStateList()
                // memberList holds every filtered member. It is the list that changeSelect edits
                // and the bulk actions read.
                _memberList.value = it.first
                    .sortedBy { it.rank }
                    .toMutableStateList()
            }, {
                Toaster.show(it.message)
            })
            .also { disposable -> mDispose.add(disposable) }
    }

    fun remove(type: Int) {
        // Returns early when memberList is unset or nothing is selected.
        memberList.value?.filter { it.isSelect }.let {
            if (it.isNullOrEmpty()) return
        }
        val ids = memberList.value
            ?.filter { it.isSelect }
            ?.joinToString(separator = ",") {
                // A selected member with a null userId adds an empty entry, e.g. "a,,b".
                it.userId ?: ""
            } ?: return
        RxHttp.postForm("/im/group/user/kill")
            .add("groupId", groupId)
            .add("ids", ids)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("移除成功")
                // Reloads with the same type so the list no longer shows the removed members; it
                // also clears their selection.
                getGroupNumber(type)
                EventBus.getDefault().post(RefreshGroupInfoEvent())
            }, {
                Toaster.show(it.message)
            }).subscribe().also { disposable -> mDispose.add(disposable) }
    }

    /**
     * Promotes the selected members. Unlike remove, it does not reload the list and relies on
     * RefreshGroupInfoEvent instead.
     */
    fun addAdministrator() {
        memberList.value?.filter { it.isSelect }.let {
            if (it.isNullOrEmpty()) return
        }
        val ids = memberList.value
            ?.filter { it.isSelect }
            ?.joinToString(separator = ",") {
                it.userId.toString()
            } ?: return
        RxHttp.postForm("/im/group/user/manage/add")
            .add("groupId", groupId)
            .add("ids", ids)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("设置成功")
                EventBus.getDefault().post(RefreshGroupInfoEvent())
            }, {
                Toaster.show(it.message)
            }).subscribe().also { disposable -> mDispose.add(disposable) }
    }

    /**
     * Same flow as remove, but against the admin-cancel endpoint.
     */
    fun removeAdministrator(type: Int) {
        memberList.value?.filter { it.isSelect }.let {
            if (it.isNullOrEmpty()) return
        }
        val ids = memberList.value
            ?.filter { it.isSelect }
            ?.joinToString(separator = ",") {
                it.userId ?: ""
            } ?: return
        RxHttp.postForm("/im/group/user/manage/cancel")
            .add("groupId", groupId)
            .add("ids", ids)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("移除成功")
                getGroupNumber(type)
                EventBus.getDefault().post(RefreshGroupInfoEvent())
            }, {
                Toaster.show(it.message)
            }).subscribe().also { disposable -> mDispose.add(disposable) }
    }

    /**
     * Shared success flag for addWhitelist and bannedEnable; both only ever set it to true.
     */
    private val _result = MutableLiveData<Boolean>()

    val result: LiveData<Boolean>
        get() = _result

    fun addWhitelist() {
        memberList.value?.filter { it.isSelect }.let {
            if (it.isNullOrEmpty()) return
        }
        val ids = memberList.value
            ?.filter { it.isSelect }
            ?.joinToString(separator = ",") {
                it.userId.toString()
            } ?: return
        RxHttp.postForm("/im/group/user/rob/enable")
            .add("groupId", groupId)
            .add("ids", ids)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _result.value = true
            }, {
                Toaster.show(it.message)
            }).subscribe().also { disposable -> mDispose.add(disposable) }
    }

    fun changeSelect(item: GroupNumberResult) {
        // Replaces the list with a copied item instead of changing it in place, so observers
        // receive a new value. Every entry whose userId matches is toggled.
        _memberList.value = _memberList.value?.map {
            if (it.userId == item.userId) {
                it.copy(isSelect = !it.isSelect)
            } else {
                it
            }
        }?.toMutableList()
    }

    fun bannedEnable() {
        memberList.value?.filter { it.isSelect }.let {
            if (it.isNullOrEmpty()) return
        }
        val ids = memberList.value
            ?.filter { it.isSelect }
            ?.joinToString(separator = ",") {
                it.userId.toString()
            } ?: return
        RxHttp.postForm("/im/group/user/banned/enable")
            .add("groupId", groupId)
            .add("ids", ids)
            .add("minute", "43200")
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _result.value = true
            }, {
                Toaster.show(it.message)
            }).subscribe().also { disposable -> mDispose.add(disposable) }
    }

    /**
     * Transfers ownership to userId without reloading members; listeners of TransferGroupInfoEvent
     * handle the follow-up.
     */
    fun transferGroup(userId: String) {
        RxHttp.postForm("/im/group/transfer")
            .add("groupId", groupId)
            .add("toUserId", userId)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("转让成功")
                EventBus.getDefault().post(TransferGroupInfoEvent())
            }, {
                Toaster.show(it.message)
            }).subscribe().also { disposable -> mDispose.add(disposable) }
    }

    /**
     * Receives each value passed to setSearchText.
     */
    private val searchSubject = PublishSubject.create<String>()
}
