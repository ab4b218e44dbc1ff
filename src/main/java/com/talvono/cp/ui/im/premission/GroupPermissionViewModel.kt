/*
 * Loads a group's details and members, lets the user toggle members, and sends the toggled
 * members' ids to a rob-disable endpoint. groupId starts empty and each request sends whatever
 * value it holds at call time. Each write reloads the matching data on success, so the exposed
 * LiveData follows the server. Failures show as a toast.
 */
package com.talvono.cp.ui.im.premission

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class GroupPermissionViewModel : BaseViewModel() {

    private var groupId = ""
    fun setGroupId(id: String) {
        groupId = id
    }

    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult> get() = _groupInfo

    fun getGroupInfo() {
        RxHttp.get("/im/group/get")
            .add("id", groupId)
            .toObservableResponse<MyGroupResult>()
            .handleNetworkErrors(
                {
                    _groupInfo.value = it
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    private val _manageList = MutableLiveData<List<GroupNumberResult>>()
    val manageList: LiveData<List<GroupNumberResult>> get() = _manageList

    fun updateGroupInfo(map: Map<String, Any>) {
        RxHttp.postJson("/im/group/update")
            .add("groupId", groupId)
            .addAll(map)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    getGroupInfo()
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    fun getGroupNumber() {
        RxHttp.get("/im/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
            .add("disableRob", false)
            .toObservableResponsePageList(GroupNumberResult::class.java)
            .handleNetworkErrors(
                {
                    _manageList.value = it.records
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    fun updateList(item: GroupNumberResult) {
        // Builds new copies instead of changing entries in place. Every entry whose userId matches
        // has its isSelect flipped, so toggling the same member twice restores it. If the list was
        // never loaded, it stays null.
        _manageList.value = _manageList.value?.map {
            it.copy(isSelect = if (it.userId == item.userId) !it.isSelect else it.isSelect)
        }
    }

    fun cancel() {
        // Nothing is sent when the list is unloaded or no member is selected.
        val selectedList = _manageList.value?.filter { it.isSelect } ?: emptyList()
        if (selectedList.isEmpty()) {
            return
        }
        RxHttp.postForm("/im/group/user/rob/disable")
            .add("groupId", groupId)
            .add("ids", selectedList.joinToString(",") {
                // A member without a userId adds an empty string, so ids 3, null, 5 become "3,,5".
                it.userId ?: ""
            })
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    // The reloaded list replaces the local one, along with the selection flags set
                    // through updateList.
                    getGroupNumber()
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }
}
