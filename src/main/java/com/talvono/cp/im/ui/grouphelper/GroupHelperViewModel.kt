/*
 * Backs the group helper screen by loading its entry list into LiveData and sending approve,
 * reject and clear actions to the server. Each request is an RxHttp chain whose subscription is
 * added to mDispose, and its outcome is handled in handleNetworkErrors callbacks. The four join
 * approve and reject calls re-run getGroupHelperList_2 on success, so observers of groupHelperList
 * get the server's new list. cleanGroupHelper instead empties the list locally and then deletes
 * C2C conversation "8" through ImManager.
 */
package com.talvono.cp.im.ui.grouphelper

import com.talvono.cp.im.custom.GroupAssistantData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.im.ImManager
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class GroupHelperViewModel : BaseViewModel() {

    private val _groupHelperList: MutableLiveData<List<GroupAssistantData>> =
        MutableLiveData<List<GroupAssistantData>>()
    /**
     * Read-only view of _groupHelperList, so screens can observe the list but not write to it.
     */
    val groupHelperList: LiveData<List<GroupAssistantData>> get() = _groupHelperList

    /**
     * Replaces the whole list with the records of the returned page. On error the current list
     * stays as it is and no toast is shown.
     */
    fun getGroupHelperList_2() {
        mDispose.add(
            RxHttp.get("/im/group/helper/list")
                .add("current", -1)
                .toObservableResponsePageList(GroupAssistantData::class.java)
                .handleNetworkErrors({
                    _groupHelperList.value = it.records
                }, {
                })
                .subscribe()
        )
    }

    fun cleanGroupHelper() {
        mDispose.add(
            RxHttp.postForm("/im/group/helper/clear")
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    Toaster.show("清除成功")
                    // Clears the list locally instead of refetching it, so observers see no
                    // entries right away.
                    _groupHelperList.value = arrayListOf()
                    // Runs only after the server clear has succeeded. Its boolean result only
                    // decides which toast is shown and never changes the list.
                    ImManager.getInstance().deleteC2CConversation("8") {
                        if (it) {
                            Toaster.show("清除成功")
                        } else {
                            Toaster.show("清除失败")
                        }
                    }
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    /**
     * Manager-side approval within one group. joinIds goes out as a single form field exactly as
     * the caller passed it.
     */
    fun imGroupJoinManageAgree(
        groupId: String,
        helperId: String,
        joinIds: String
    ) {
        mDispose.add(
            RxHttp.postForm("/im/group/join/manage/agree")
                .add("groupId", groupId)
                .add("helperId", helperId)
                .add("joinIds", joinIds)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    Toaster.show("已操作")
                    // Refetches the list so observers see the state after the action.
                    getGroupHelperList_2()
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    /**
     * Single-application counterpart: it takes one joinId and no groupId, and it also refreshes
     * the list on success.
     */
    fun imGroupJoinUserAgree(
        helperId: String,
        joinId: String
    ) {
        mDispose.add(
            RxHttp.postForm("/im/group/join/user/agree")
                .add("helperId", helperId)
                .add("joinId", joinId)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    Toaster.show("已操作")
                    getGroupHelperList_2()
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    fun imGroupJoinUserReject(
        helperId: String,
        joinId: String
    ) {
        mDispose.add(
            RxHttp.postForm("/im/group/join/user/reject")
                .add("helperId", helperId)
                .add("joinId", joinId)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    Toaster.show("已操作")
                    getGroupHelperList_2()
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    /**
     * Reject version of imGroupJoinManageAgree, with the same three fields and the same refresh on
     * success.
     */
    fun imGroupJoinManageReject(
        groupId: String,
        helperId: String,
        joinIds: String
    ) {
        mDispose.add(
            RxHttp.postForm("/im/group/join/manage/reject")
                .add("groupId", groupId)
                .add("helperId", helperId)
                .add("joinIds", joinIds)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    Toaster.show("已操作")
                    getGroupHelperList_2()
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }
}
