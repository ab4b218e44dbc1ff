/*
 * Backs a user-detail screen: it loads a user's profile, group-member records and recent posts
 * over HTTP, and changes blacklist, friend and remark state on the server. It also reads and sets
 * the pin and mute flags of the one-to-one IM conversation. Results are published through private
 * MutableLiveData fields exposed as read-only LiveData. Every request reads the stored userId or
 * groupId, so setUserId and setGroupId must be called before the methods that use them, or an
 * empty string is sent. Each Rx subscription is added to mDispose so it is tracked with the
 * ViewModel.
 */
package com.talvono.cp.ui.userdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.AddBlacklistEvent
import com.talvono.cp.event.FinishTUIC2CChatEvent
import com.talvono.cp.event.RefreshRemarkEvent
import com.talvono.cp.event.SetFriendRemarkEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

class UserDetailViewModel : BaseViewModel() {

    /**
     * Stays empty until setUserId runs; every request and IM call below uses it as the other
     * party's id.
     */
    private var userId = ""
    private var groupId = ""
    private var conversationID = ""

    fun setUserId(value: String) {
        userId = value
        // The conversation id is built from the user id, so setUserId("42") makes it "c2c_42".
        conversationID = "c2c_$value"
    }

    fun setGroupId(value: String) {
        groupId = value
    }

    private val _userInfo = MutableLiveData<UserInfoResult>()
    val userInfo: LiveData<UserInfoResult>
        get() = _userInfo

    private val _otherGroupNumberInfo = MutableLiveData<GroupNumberResult>()
    val otherGroupNumberInfo: LiveData<GroupNumberResult>
        get() = _otherGroupNumberInfo

    /**
     * The userId parameter is separate from the stored field, so any member of the stored group
     * can be queried.
     */
    fun getGroupNumberInfo(userId: String) {

        val disposable = RxHttp.get("/im/group/user/get")
            .add("groupId", groupId)
            .add("userId", userId)
            .toObservableResponse<GroupNumberResult>()
            .handleNetworkErrors({
                _otherGroupNumberInfo.value = it
            }, {
                // The error toast appears only for a ParseException whose errorCode is "200"; any
                // other failure leaves otherOnGroupNumberInfo unchanged and shows nothing.
                if (it is ParseException && it.errorCode == "200") {
                    Toaster.show("当前用户已不在群聊")
                }
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _selfGroupNumberInfo = MutableLiveData<GroupNumberResult>()
    val selfGroupNumberInfo: LiveData<GroupNumberResult>
        get() = _selfGroupNumberInfo

    fun getMyGroupNumberInfo() {

        // Same endpoint as getGroupNumberInfo, but it queries the signed-in user's own id;
        // failures are ignored.
        val disposable = RxHttp.get("/im/group/user/get")
            .add("groupId", groupId)
            .add("userId", Any().getUserInfo()?.id)
            .toObservableResponse<GroupNumberResult>()
            .handleNetworkErrors({
                _selfGroupNumberInfo.value = it
            }, {
            })
            .subscribe()
        mDispose.add(disposable)
    }

    fun getUserInfo_2() {

        val disposable = RxHttp.get("/user/info/get")
            .add("userId", userId)
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors({
                _userInfo.value = it
                // Refreshes the blacklist flag from the profile, so a null inBlack is read as not
                // blacklisted.
                _isBlack.value = it.inBlack ?: false
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }


    /**
     * 会话置顶
     */

    private val _isTop = MutableLiveData(false)
    val isTop: LiveData<Boolean> get() = _isTop
    fun setTop(value: Boolean) {
        // The flag changes before the IM call and is not reset by anything here, so the UI shows
        // the new state even if pinning fails.
        _isTop.value = value

        ImManager.getInstance().pinC2CConversation(userId, value)
    }


    /**
     * 消息免打扰
     */

    private val _noDisturbing = MutableLiveData(false)
    val noDisturbing: LiveData<Boolean>
        get() = _noDisturbing
    fun setNoDisturbing(value: Boolean) {
        _noDisturbing.value = value
        setNoDisturbingIM(value)
    }

    fun initIM() {
        // Runs off the main thread, so postValue is used; first() takes only the current emission
        // of each state flow, and pin state is read before mute state.
        viewModelScope.launch(Dispatchers.Default) {
            _isTop.postValue(
                ImManager.getInstance().getC2CConversationPinStateState(userId).first()
            )
            _noDisturbing.postValue(
                ImManager.getInstance().getC2CReceiveMessageOptState(userId).first()
            )
        }
    }

    private fun setNoDisturbingIM(value: Boolean) {
        ImManager.getInstance().setC2CReceiveMessageOpt(userId, value)
    }


    /**
     * 拉黑
     */

    private val _isBlack = MutableLiveData(false)
    val isBlack: LiveData<Boolean>
        get() = _isBlack
    /**
     * Unlike setTop, isBlack is not changed here; it changes only when the add or remove request
     * succeeds.
     */
    fun setBlack(value: Boolean) {
        if (value) {
            addBlack()
        } else {
            removeBlack()
        }
    }

    fun cleanHistoryMessage() {
        // The toast runs from the IM callback; this code takes no failure branch.
        ImManager.getInstance().clearC2CHistoryMessage(userId) {
            Toaster.show("删除聊天记录成功")
        }
    }

    fun addBlack() {
        val disposable = RxHttp.postForm("/user/black/add")
            .add("userId", userId)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                Toaster.show("拉黑成功")
                _isBlack.value = true
                // groupId is sent even when empty, so listeners get an empty string when the
                // screen was not opened from a group.
                EventBus.getDefault().post(AddBlacklistEvent(userId, groupId))
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    fun removeBlack() {
        val disposable = RxHttp.postForm("/user/black/remove")
            .add("userId", userId)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                Toaster.show("已移除黑名单")
                _isBlack.value = false
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * 删除好友
     */

    private val _removeFriendSuccessStatus = MutableLiveData<ResultState<String>>()
    val removeFriendSuccessStatus: LiveData<ResultState<String>>
        get() = _removeFriendSuccessStatus

    fun removeFriend() {
        val disposable = RxHttp.postForm("/im/user/friend/remove")
            .add("friendId", userId)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                Toaster.show("删除好友成功")
                // The local friend row is deleted first and the conversation after it. The success
                // state and the finish-chat event are posted only when the IM deletion reports
                // true; on false, the friend row is already gone but no status is published.
                viewModelScope.launch(Dispatchers.Main) {
                    val friendDao = AppDatabase.getDatabase(MyApplication.getInstance()).friendDao
                    friendDao.deleteFriendById(userId)

                    ImManager.getInstance().deleteC2CConversation(userId) {
                        if(it) {
                            _removeFriendSuccessStatus.value = ResultState.Success("")
                            EventBus.getDefault().post(FinishTUIC2CChatEvent(userId))
                        }
                    }
                }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }


    /**
     * 清空聊天记录组件
     */

    private val _isShowCleanHistoryDialog = MutableLiveData<Boolean>(false)
    /**
     * Like the other dialog flags below, this only stores whether a dialog is shown. Setting it
     * sends no request; the matching action is a separate call.
     */
    val isShowCleanHistoryDialog: LiveData<Boolean> get() = _isShowCleanHistoryDialog
    fun setShowCleanHistoryDialog(value: Boolean) {
        _isShowCleanHistoryDialog.value = value
    }


    /**
     * 加入黑名单组件
     */

    private val _isShowBlackDialog = MutableLiveData<Boolean>(false)
    val isShowBlackDialog: LiveData<Boolean> get() = _isShowBlackDialog
    fun setShowBlackDialog(value: Boolean) {
        _isShowBlackDialog.value = value
    }

    /**
     * 删除好友组件
     */

    private val _isShowRemoveFriendDialog = MutableLiveData<Boolean>(false)
    val isShowRemoveFriendDialog: LiveData<Boolean> get() = _isShowRemoveFriendDialog
    fun setShowRemoveFriendDialog(value: Boolean) {
        _isShowRemoveFriendDialog.value = value
    }


    /**
     * 备注好友
     */

    private val _isShowEditRemarkDialog = MutableLiveData<Boolean>(false)
    val isShowEditRemarkDialog: LiveData<Boolean> get() = _isShowEditRemarkDialog
    fun setShowEditRemarkDialog(value: Boolean) {
        _isShowEditRemarkDialog.value = value
    }

    /**
     * On server success, it re-fetches the profile and patches the local friend and conversation
     * rows, the cached profile and listeners with the new remark.
     */
    fun saveRemark(remark: String) {
        val disposable = RxHttp.postJson("/im/user/friend/updateRemark")
            .add("friendId", userId)
            .add("remark", remark)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({ result ->

                getUserInfo_2()

                viewModelScope.launch {
                    val friendDao = AppDatabase.getDatabase(MyApplication.getInstance()).friendDao
                    // The lookup key is the current account's userId as text, so with no current
                    // account it is the string "null". If no row matches, nothing is written.
                    friendDao.getFriend(userId, SwitchAccountManager.getCurrent()?.userId.toString())
                        ?.apply { this.remark = remark }
                        ?.apply { this.currentUserId = SwitchAccountManager.getCurrent()?.userId.toString() }
                        ?.also { friendDao.insertFriend(it) }

                    val conversationDao = AppDatabase.getDatabase(MyApplication.getInstance()).conversationDao
                    // Only a conversation row found with false as its second argument is updated;
                    // a missing row is skipped.
                    conversationDao.getConversation(userId, false, SwitchAccountManager.getCurrent()?.userId.toString())
                        ?.apply { this.remark = remark }
                        ?.also { conversationDao.insertConversation(it) }

                    // The cached user info is updated by copying it with the saved remark. If no
                    // user info has loaded yet, this posts null.
                    _userInfo.postValue(_userInfo.value?.copy(remark = remark))
                    Toaster.show("修改成功")
                    EventBus.getDefault().post(
                        SetFriendRemarkEvent(
                            userId,
                            remark
                        )
                    )

                    // A group-scoped refresh event goes out only when the screen has a groupId.
                    if (groupId.isNotEmpty()) {
                        EventBus.getDefault().post(
                            RefreshRemarkEvent(
                                groupId,
                                userId,
                                remark,
                                null
                            )
                        )
                    }
                }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }


    /**
     * 获取用户动态
     */

    private val _moments = MutableLiveData<List<MyMomentResult>>()
    val moments: LiveData<List<MyMomentResult>> get() = _moments
    /**
     * Requests only the first page, five items, with circleType "2,3"; each call replaces the list
     * with that page's records instead of appending.
     */
    fun loadMoments(userId: String) {
        val disposable = RxHttp.get("/circle/list/user")
            .add("userId", userId)
            .add("current", 1)
            .add("size", 5)
            .add("circleType", "2,3")
            .toObservableResponsePageList(MyMomentResult::class.java)
            .handleNetworkErrors({
                this@UserDetailViewModel._moments.value = it.records
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)

    }

}
