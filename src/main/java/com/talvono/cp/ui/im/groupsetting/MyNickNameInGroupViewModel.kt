/*
 * Edits the current user's nickname inside a group and loads that group's details. The screen
 * stores the draft through setNickName. updateGroupName sends that draft to the server. On success
 * it copies the name into the locally cached member row and posts two EventBus events so other
 * screens can refresh. getGroupInfo fetches the group and publishes the result through groupInfo.
 * Both requests show a toast on failure, and their subscriptions go into the inherited mDispose
 * container.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.RefreshGroupNumberInfo
import com.talvono.cp.event.RefreshRemarkEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class MyNickNameInGroupViewModel : BaseViewModel() {
    /**
     * Starts as an empty string rather than null, so observers always receive a value.
     */
    private val _nickName = MutableLiveData("")

    val nickName: LiveData<String> get() = _nickName

    fun setNickName(value: String) {
        _nickName.value = value
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun updateGroupName(userId: String, groupId: String) {
        mDispose.add(
            RxHttp.postJson("/im/group/user/updateNickname")
                .add("groupId", groupId)
                .add("userId", userId)
                .add("nickname", nickName.value)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    // The local update runs in viewModelScope, so the coroutine is cancelled if
                    // the ViewModel is cleared before it finishes.
                    viewModelScope.launch {
                        AppDatabase.getDatabase(MyApplication.instance)
                            .groupMember()
                            .getGroupMember(userId, groupId)?.apply {
                                // Reads nickName again at success time, so this is the current
                                // draft, not necessarily the value that was sent.
                                groupRemark = nickName.value
                            }?.also {
                                AppDatabase.getDatabase(MyApplication.instance).groupMember().insertGroupMember(it)
                            }
                        // A null draft is posted as an empty string.
                        EventBus.getDefault().post(RefreshRemarkEvent(groupId, userId, null, nickName.value ?: ""))
                        EventBus.getDefault().post(RefreshGroupNumberInfo(groupId))
                    }
                }, { e ->
                    Toaster.show(e.message)
                }).subscribe()
        )
    }

    private val _groupInfo = MutableLiveData<MyGroupResult>()

    val groupInfo: LiveData<MyGroupResult> get() = _groupInfo

    @OptIn(ExperimentalStdlibApi::class)
    fun getGroupInfo(groupId: String) {
        mDispose.add(
            RxHttp.get("/im/group/get")
                .add("id", groupId)
                .toObservableResponse<MyGroupResult>(typeOf<MyGroupResult>().javaType)
                .handleNetworkErrors({ _groupInfo.value = it }, { e ->
                    Toaster.show(e.message)
                }).subscribe()
        )
    }
}
