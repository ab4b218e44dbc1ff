/*
 * ViewModel for a group chat's settings screen. It reads the member list, the group's details and
 * the current user's own membership over RxHttp and publishes each result through LiveData.
 * Pinning, do-not-disturb and history clearing go through ImManager, and dissolving, quitting,
 * banning, avatar and name changes go to the server. setGroupId must run before any other call,
 * because every request and IM call uses groupId. Successful edits call getGroupInfo or the member
 * loaders again, so observers see the server's values.
 */
package com.talvono.cp.ui.im.groupsetting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.ClearMessageEvent
import com.talvono.cp.event.FinishTUIGroupChatEvent
import com.talvono.cp.event.RefreshRemarkEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class GroupSettingViewModel: BaseViewModel() {

    /**
     * Stays empty until setGroupId runs, so a request made earlier sends an empty group id.
     */
    private var groupId: String = ""
    private var conversationID: String = ""

    fun setGroupId(value: String) {
        this.groupId = value
        // For example, group id "42" gives "group_42".
        this.conversationID = "group_" + value
    }

    //群成员
    private val _list = MutableLiveData<List<GroupNumberResult>>()
    val list: LiveData<List<GroupNumberResult>>
        get() = _list

    fun getGroupNumber() {
        val apiService = RxHttp.get("/im/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)

        // The response is parsed as a paged list, and only its records field is used.
        val disposable = apiService.toObservableResponsePageList(GroupNumberResult::class.java)
            .handleNetworkErrors({
                val entity = it
                // Members are shown in ascending rank. Ranks 3, 1, 2 become 1, 2, 3, and sortedBy
                // is stable, so equal ranks keep the server's order.
                _list.value = entity.records.sortedBy { record -> record.rank }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        // Every subscription in this class goes into mDispose, which comes from BaseViewModel.
        mDispose.add(disposable)
    }

    //群信息
    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult>
        get() = _groupInfo

    fun getGroupInfo() {
        val apiService = RxHttp.get("/im/group/get")
            .add("id", groupId)
        val disposable = apiService.toObservableResponse<MyGroupResult>(MyGroupResult::class.java)
            .handleNetworkErrors({
                _groupInfo.value = it
                // _isBanned is filled from the server here too. Each refresh after setBanned
                // therefore replaces the optimistic switch value with the server's banned flag.
                _isBanned.value = it.banned
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    //自己群成员信息
    private val _selfGroupNumberInfo = MutableLiveData<GroupNumberResult>()
    val selfGroupNumberInfo: LiveData<GroupNumberResult>
        get() = _selfGroupNumberInfo

    fun getGroupNumberInfo() {
        val apiService = RxHttp.get("/im/group/user/get")
            .add("groupId", groupId)
            .add("userId", getUserInfo()?.id)
        val disposable = apiService.toObservableResponse<GroupNumberResult>(GroupNumberResult::class.java)
            .handleNetworkErrors({
                _selfGroupNumberInfo.value = it
            }, {
            })
            .subscribe()
        mDispose.add(disposable)
    }

    //置顶
    private val _isTop = MutableLiveData(false)
    val isTop: LiveData<Boolean>
        get() = _isTop

    fun setTop(isTop: Boolean) {
        // The LiveData changes before the IM call and is not reverted here if pinning fails.
        _isTop.value = isTop
        ImManager.getInstance().pinGroupConversation(groupId, isTop)
    }

    //消息免打扰
    private val _noDisturbing = MutableLiveData(false)
    val noDisturbing: LiveData<Boolean>
        get() = _noDisturbing

    fun setNoDisturbing(noDisturbing: Boolean) {
        _noDisturbing.value = noDisturbing

        setNoDisturbingIM(noDisturbing)
    }

    private fun setNoDisturbingIM(isNoDisturbing: Boolean) {
        ImManager.getInstance().setGroupReceiveMessageOpt(groupId, isNoDisturbing)
    }

    fun initIM() {
        // Runs off the main thread, so postValue must be used instead of value. first() takes only
        // the first emission of each state flow, and the pin state is read before the
        // do-not-disturb state.
        viewModelScope.launch(Dispatchers.Default) {
            _isTop.postValue(ImManager.getInstance().getGroupConversationPinState(groupId).first())
            _noDisturbing.postValue(ImManager.getInstance().getGroupReceiveMessageOptState(groupId).first())
        }
    }

    //退出群聊或解散群聊
    private val _removeOrQuitGroupStatus = MutableLiveData<ResultState<String>>()
    val removeOrQuitGroupStatus: LiveData<ResultState<String>>
        get() = _removeOrQuitGroupStatus

    fun removeGroup() {
        val apiService = RxHttp.postForm("/im/group/remove")
            .add("groupId", groupId)
        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
                // After the server accepts, the local conversation is deleted as well. Only a true
                // result closes the chat and reports success. On false nothing is emitted, and the
                // screen stays as it is.
                ImManager.getInstance().deleteGroupConversation(groupId) { result ->
                    if (result) {
                        EventBus.getDefault().post(FinishTUIGroupChatEvent())
                        _removeOrQuitGroupStatus.value = ResultState.Success("")
                    }
                }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * Same flow as removeGroup but against the quit endpoint. Both publish into
     * _removeOrQuitGroupStatus, so an observer cannot tell which action succeeded.
     */
    fun quitGroup() {
        val apiService = RxHttp.postForm("/im/group/quit")
            .add("groupId", groupId)
        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
                ImManager.getInstance().deleteGroupConversation(groupId) { result ->
                    if (result) {
                        EventBus.getDefault().post(FinishTUIGroupChatEvent())
                        _removeOrQuitGroupStatus.value = ResultState.Success("")
                    }
                }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    // 是否显示 清除历史记录 对话框
    private val _isShowCleanHistoryDialog = MutableLiveData(false)
    val isShowCleanHistoryDialog: LiveData<Boolean>
        get() = _isShowCleanHistoryDialog

    fun setShowCleanHistoryDialog(isShow: Boolean) {
        _isShowCleanHistoryDialog.value = isShow
    }

    fun cleanHistoryMessage() {
        // The block runs from ImManager's success callback. It posts ClearMessageEvent so open
        // chat views can drop their messages for this group.
        ImManager.getInstance().clearGroupHistoryMessage(groupId) {
            Toaster.show("清除成功")
            EventBus.getDefault().post(ClearMessageEvent(groupId, true))
        }
    }

    // 是否显示 解散群聊 对话框
    private val _isShowRemoveGroupDialog = MutableLiveData(false)
    val isShowRemoveGroupDialog: LiveData<Boolean>
        get() = _isShowRemoveGroupDialog

    fun setShowRemoveGroupDialog(isShow: Boolean) {
        _isShowRemoveGroupDialog.value = isShow
    }

    // 是否显示 退出群聊 对话框
    private val _isShowQuitGroupDialog = MutableLiveData(false)
    val isShowQuitGroupDialog: LiveData<Boolean>
        get() = _isShowQuitGroupDialog

    fun setShowQuitGroupDialog(isShow: Boolean) {
        _isShowQuitGroupDialog.value = isShow
    }

    //是否显示输入群名称对话框
    private val _isShowInputGroupNameDialog = MutableLiveData(false)
    val isShowInputGroupNameDialog: LiveData<Boolean>
        get() = _isShowInputGroupNameDialog

    fun setShowInputGroupNameDialog(isShow: Boolean) {
        _isShowInputGroupNameDialog.value = isShow
    }

    //是否显示输入群简介对话框
    private val _isShowInputGroupIntroDialog = MutableLiveData(false)
    val isShowInputGroupIntroDialog: LiveData<Boolean>
        get() = _isShowInputGroupIntroDialog

    fun setShowInputGroupIntroDialog(isShow: Boolean) {
        _isShowInputGroupIntroDialog.value = isShow
    }


    //更新群信息
    fun updateGroupInfo(map: Map<String, String>) {
        // Sent as JSON with groupId plus every entry of the caller's map. On success the group
        // info is fetched again instead of being patched locally.
        val apiService = RxHttp.postJson("/im/group/update")
            .add("groupId", groupId)
            .addAll(map)
        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
                getGroupInfo()
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private fun uploadGroupHead() {
        val apiService = RxHttp.postForm("/im/group/uploadHead")
            .addFile("file", File(head.value ?: ""))
            .add("groupId", groupId)

        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
                getGroupInfo()
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    fun openAlbums(context: Context) {
        context.openAlbum(SelectMimeType.ofImage(), 1, true) {
            // An empty or null selection does nothing. Otherwise only the first item is used, and
            // its cropped path is preferred over its real path. For example, if cutPath is empty,
            // realPath is uploaded.
            if (!it.isNullOrEmpty()) {
                it[0].run {
                    _head.value = if (!cutPath.isNullOrEmpty()) cutPath else realPath
                    // Upload starts at once with the path just stored in _head.
                    uploadGroupHead()
                }
            }
        }
    }

    /**
     * Written only by openAlbums and read by uploadGroupHead as the file to send.
     */
    private var _head = MutableLiveData<String>()
    val head: LiveData<String> = _head

    private val _isBanned = MutableLiveData(false)
    val isBanned: LiveData<Boolean>
        get() = _isBanned

    fun setBanned(isBanned: Boolean) {
        // The switch changes first and the request follows. If the request succeeds, getGroupInfo
        // reloads banned from the server. If it fails, only a toast appears and the switch keeps
        // the new value.
        _isBanned.value = isBanned
        if (isBanned) enableBanned() else disableBanned()
    }

    private fun disableBanned() {
        val apiService = RxHttp.postForm("/im/group/disableBanned")
            .add("groupId", groupId)
        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
               getGroupInfo()
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private fun enableBanned() {
        val apiService = RxHttp.postForm("/im/group/enableBanned")
            .add("groupId", groupId)
        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
               getGroupInfo()
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _isShowMyGroupNickNameDialog = MutableLiveData(false)
    val isShowMyGroupNickNameDialog: LiveData<Boolean>
        get() = _isShowMyGroupNickNameDialog

    fun setShowMyGroupNickNameDialog(isShow: Boolean) {
        _isShowMyGroupNickNameDialog.value = isShow
    }

    /**
     * Despite its name, this changes one member's nickname within the group, not the group's name.
     */
    fun updateGroupName(name:String, userId: String) {
        val apiService = RxHttp.postJson("/im/group/user/updateNickname")
            .add("groupId", groupId)
            .add("userId", userId)
            .add("nickname", name)

        val disposable = apiService.toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
                // Refreshes both the caller's own membership and the sorted member list, because
                // either may show the changed nickname.
                getGroupNumberInfo()
                getGroupNumber()
                viewModelScope.launch {
                    // The local group-member row is looked up by user and group. If it exists, its
                    // groupRemark is set to the new name and the row is written back through
                    // insertGroupMember.
                    val data = AppDatabase.getDatabase(MyApplication.getInstance()).groupMember()
                        .getGroupMember(userId, groupId)
                    data?.apply {
                        groupRemark = name
                    }
                    data?.let {
                        AppDatabase.getDatabase(MyApplication.getInstance()).groupMember().insertGroupMember(it)
                    }

                    // Posted even when no local row was found, so listeners refresh the remark for
                    // this group and user either way.
                    EventBus.getDefault().post(RefreshRemarkEvent(groupId, userId, null, name))
                }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }
}
