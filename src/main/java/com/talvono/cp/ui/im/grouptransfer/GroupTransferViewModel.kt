/*
 * Loads one group's member list filtered by a rank value, keeps the member the user picks, and
 * sends a request to transfer the group to that member. groupId is lateinit, so it must be
 * assigned before getGroupManagerList or transferGroup runs, or reading it throws. Failures from
 * both requests show as a toast, and each subscription is added to mDispose. A successful transfer
 * also posts a TransferGroupInfoEvent on the default EventBus for any subscriber.
 */
package com.talvono.cp.ui.im.grouptransfer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.TransferGroupInfoEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupNumberResult
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class GroupTransferViewModel : BaseViewModel() {

    lateinit var groupId: String

    /**
     * Holds the chosen member; null means none is chosen, which is also the starting state.
     */
    private val _currentSelect = MutableLiveData<GroupNumberResult?>()
    val currentSelect: LiveData<GroupNumberResult?> get() = _currentSelect

    fun setSelect(numberResult: GroupNumberResult?) {
        _currentSelect.value = numberResult
    }

    private val _managerList = MutableLiveData<List<GroupNumberResult>>()
    val managerList: LiveData<List<GroupNumberResult>> get() = _managerList

    fun getGroupManagerList() {
        RxHttp.get("/im/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
            .add("rank", "2")
            .toObservableResponsePageList(GroupNumberResult::class.java)
            .handleNetworkErrors(
                {
                    // Only the records of the paged response are kept, replacing any earlier list.
                    _managerList.value = it.records
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    /**
     * Starts as an empty string rather than null, so observers always receive a String.
     */
    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> get() = _searchText

    fun setSearchText(text: String) {
        _searchText.value = text
    }

    fun transferGroup() {
        RxHttp.postForm("/im/group/transfer")
            .add("groupId", groupId)
            .add("toUserId", _currentSelect.value?.userId)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    Toaster.show("转让成功")
                    EventBus.getDefault().post(TransferGroupInfoEvent())
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }
}
