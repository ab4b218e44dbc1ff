/*
 * Backs a group management screen by calling the IM group HTTP endpoints and exposing the results
 * as LiveData. Each request is added to mDispose, routed through handleNetworkErrors and
 * subscribed. Success callbacks write private MutableLiveData fields, and the screen observes them
 * through read-only getters. groupId must be set with setGroupId before any request, because each
 * request reads it when it is built. getGroupInfo seeds the three toggle flags, updateGroupInfo
 * writes changes back and then refetches, and removeGroup and quitGroup clear the local
 * conversation before reporting success.
 */
package com.talvono.cp.ui.im.groupmanage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.event.FinishTUIGroupChatEvent
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.ImGroupNoticeResult
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam
import rxhttp.wrapper.param.RxHttpJsonParam
import rxhttp.wrapper.param.RxHttpNoBodyParam

class GroupManageViewModel : BaseViewModel() {

    /**
     * Dialog visibility flag that only the screen changes; no request is tied to it, unlike the
     * toggle flags below.
     */
    private val _isShowRemoveGroupDialog: MutableLiveData<Boolean> = MutableLiveData(false)
    val isShowRemoveGroupDialog: LiveData<Boolean> get() = _isShowRemoveGroupDialog
    fun setShowRemoveGroupDialog(value: Boolean) {
        _isShowRemoveGroupDialog.value = value
    }

    private val _isOpenMemberProtection: MutableLiveData<Boolean> = MutableLiveData(false)
    val isOpenMemberProtection: LiveData<Boolean> get() = _isOpenMemberProtection
    /**
     * Unlike the other toggles, the LiveData changes only after the server accepts the update, so
     * a failure leaves the old value and shows a toast. The flag is sent as 1 or 0 rather than as
     * a boolean.
     */
    fun setOpenMemberProtection(value: Boolean) {
        mDispose.add(
            RxHttp.postJson("/im/group/update")
                .add("groupId", groupId)
                .add("memberProtection", if (value) 1 else 0)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _isOpenMemberProtection.value = value
                    },
                    onError = {
                        Toaster.show(it.message)
                    },
                )
                .subscribe()
        )
    }

    private val _isShowQuitGroupDialog: MutableLiveData<Boolean> = MutableLiveData(false)
    val isShowQuitGroupDialog: LiveData<Boolean> get() = _isShowQuitGroupDialog
    fun setShowQuitGroupDialog(value: Boolean) {
        _isShowQuitGroupDialog.value = value
    }

    /**
     * Read each time a request is built, so changing it later does not alter requests already
     * sent.
     */
    private var groupId: String = ""
    fun setGroupId(value: String) {
        this.groupId = value
    }

    private val _list: MutableLiveData<List<GroupNumberResult>> = MutableLiveData()
    val list: LiveData<List<GroupNumberResult>> get() = _list
    /**
     * The rank filter and current value are sent exactly as written. Records are sorted ascending
     * by rank, and sortedBy is stable, so ranks 2, 1, 2 become 1, 2, 2 with the two rank-2 members
     * kept in server order.
     */
    fun getGroupNumber() {
        mDispose.add(
            RxHttp.get("/im/group/user/list")
                .add("groupId", groupId)
                .add("current", -1)
                .add("rank", "1,2")
                .toObservableResponsePageList(GroupNumberResult::class.java)
                .handleNetworkErrors(
                    onSuccess = {
                        _list.value = it.records.sortedBy { li -> li.rank }
                    },
                    onError = {
                        Toaster.show(it.message)
                    },
                )
                .subscribe()
        )
    }

    private val _groupInfo: MutableLiveData<MyGroupResult> = MutableLiveData()
    val groupInfo: LiveData<MyGroupResult> get() = _groupInfo

    // Own JVM name so it does not clash with the groupInfo getter
    @JvmName("requestGroupInfo")
    fun getGroupInfo() {
        // On success the group record is published first, then the three toggle flags. A null
        // joinNeedVerify becomes false and a null manageChangeNameHead becomes true, while
        // memberProtection is copied as is. This overwrites any value set optimistically by the
        // setters.
        mDispose.add(
            RxHttp.get("/im/group/get")
                .add("id", groupId)
                .toObservableResponse<MyGroupResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _groupInfo.value = it
                        _isJoinGroupApproval.value = it.joinNeedVerify ?: false
                        _isManageChangeNameHead.value = it.manageChangeNameHead ?: true
                        _isOpenMemberProtection.value = it.memberProtection
                    },
                    onError = {
                        Toaster.show(it.message)
                    },
                )
                .subscribe()
        )
    }

    private val _selfGroupNumberInfo: MutableLiveData<GroupNumberResult> = MutableLiveData()
    val selfGroupNumberInfo: LiveData<GroupNumberResult> get() = _selfGroupNumberInfo
    /**
     * The user id comes from getUserInfo()?.id. Errors are ignored silently, so
     * selfGroupNumberInfo keeps whatever value it held before.
     */
    fun getGroupNumberInfo() {
        mDispose.add(
            RxHttp.get("/im/group/user/get")
                .add("groupId", groupId)
                .add("userId", getUserInfo()?.id)
                .toObservableResponse<GroupNumberResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _selfGroupNumberInfo.value = it
                    },
                    onError = {},
                )
                .subscribe()
        )
    }

    /**
     * groupId is added before the caller's entries. On success getGroupInfo is called again, so
     * the observed flags reflect the server state. On failure only a toast appears, and values set
     * optimistically stay as they are.
     */
    fun updateGroupInfo(map: Map<String, Any?>) {
        mDispose.add(
            RxHttp.postJson("/im/group/update")
                .add("groupId", groupId)
                .addAll(map)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        getGroupInfo()
                    },
                    onError = {
                        Toaster.show(it.message)
                    },
                )
                .subscribe()
        )
    }

    private val _groupNotice: MutableLiveData<ImGroupNoticeResult> = MutableLiveData()
    val groupNotice: LiveData<ImGroupNoticeResult> get() = _groupNotice

    // Own JVM name so it does not clash with the groupNotice getter
    @JvmName("requestGroupNotice")
    fun getGroupNotice() {
        // Errors are ignored, so the notice LiveData stays unset or keeps its previous value.
        mDispose.add(
            RxHttp.get("/im/group/notice/get")
                .add("groupId", groupId)
                .toObservableResponse<ImGroupNoticeResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _groupNotice.value = it
                    },
                    onError = {},
                )
                .subscribe()
        )
    }

    private val _isManageChangeNameHead: MutableLiveData<Boolean> = MutableLiveData()
    val isManageChangeNameHead: LiveData<Boolean> get() = _isManageChangeNameHead
    fun setManageChangeNameHead(value: Boolean) {
        // The flag is set before the request is sent. If the update fails, it keeps the new value
        // until the next successful getGroupInfo.
        _isManageChangeNameHead.value = value
        updateGroupInfo(mapOf<String, Any?>("manageChangeNameHead" to value))
    }

    private val _isJoinGroupApproval: MutableLiveData<Boolean> = MutableLiveData()
    val isJoinGroupApproval: LiveData<Boolean> get() = _isJoinGroupApproval
    fun setJoinGroupApproval(value: Boolean) {
        // Same optimistic pattern as setManageChangeNameHead, but the server key is
        // joinNeedVerify.
        _isJoinGroupApproval.value = value
        updateGroupInfo(mapOf<String, Any?>("joinNeedVerify" to value))
    }

    /**
     * Shared by removeGroup and quitGroup. Only Success is ever posted here; a failure shows up as
     * a toast instead.
     */
    private val _removeOrQuitGroupStatus: MutableLiveData<ResultState<String>> = MutableLiveData()
    val removeOrQuitGroupStatus: LiveData<ResultState<String>> get() = _removeOrQuitGroupStatus
    fun removeGroup() {
        // After the server confirms the removal, the local group conversation is deleted through
        // ImManager. The finish event is posted first and the Success status second, and both
        // happen only when the delete callback reports true. If it reports false, nothing
        // observable happens.
        mDispose.add(
            RxHttp.postForm("/im/group/remove")
                .add("groupId", groupId)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        ImManager.getInstance().deleteGroupConversation(groupId) {
                            if (it) {
                                EventBus.getDefault().post(FinishTUIGroupChatEvent())
                                _removeOrQuitGroupStatus.value = ResultState.Success("")
                            }
                        }
                    },
                    onError = {
                        Toaster.show(it.message)
                    },
                )
                .subscribe()
        )
    }

    fun quitGroup() {
        // Follows the same flow as removeGroup but calls the quit endpoint, and it reports through
        // the same status LiveData, so observers cannot tell the two outcomes apart.
        mDispose.add(
            RxHttp.postForm("/im/group/quit")
                .add("groupId", groupId)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        ImManager.getInstance().deleteGroupConversation(groupId) {
                            if (it) {
                                EventBus.getDefault().post(FinishTUIGroupChatEvent())
                                _removeOrQuitGroupStatus.value = ResultState.Success("")
                            }
                        }
                    },
                    onError = {
                        Toaster.show(it.message)
                    },
                )
                .subscribe()
        )
    }
}
