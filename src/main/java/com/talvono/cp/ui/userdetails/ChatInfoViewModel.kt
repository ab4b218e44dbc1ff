/*
 * Holds the state behind a one-to-one chat's settings: the other user's profile from the server,
 * pin and do-not-disturb flags read from and written to ImManager, blacklist state toggled by HTTP
 * calls, dialog visibility flags and remark editing. setUserId must run before any request or IM
 * call, since every one of them sends userId, which is an empty string until then. The profile
 * fetch also seeds isBlack, and saving a remark triggers a fresh fetch, a write to the local
 * friend table and an EventBus notice.
 */
package com.talvono.cp.ui.userdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.ClearMessageEvent
import com.talvono.cp.event.SetFriendRemarkEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class ChatInfoViewModel : BaseViewModel() {
    /**
     * Empty until setUserId; read by every request and ImManager call below.
     */
    private var userId: String = ""
    private var conversationID = ""

    private val _userInfo = MutableLiveData<UserInfoResult>()
    val userInfo: LiveData<UserInfoResult> get() = _userInfo

    fun setUserId(value: String) {
        userId = value
        // Builds the conversation id by prefixing the user id, so "42" becomes "c2c_42".
        conversationID = "c2c_$value"
    }

    fun getUserInfo() {
        mDispose.add(
            RxHttp.get("/user/info/get")
                .add("userId", userId)
                .toObservableResponse<UserInfoResult>()
                .handleNetworkErrors({
                    _userInfo.value = it
                    // A null inBlack from the server counts as not blacklisted.
                    _isBlack.value = it.inBlack ?: false
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    // 是否置顶
    private val _isTop = MutableLiveData(false)
    val isTop: LiveData<Boolean> get() = _isTop

    /**
     * The LiveData changes at once, without waiting for any result from pinC2CConversation.
     */
    fun setTop(value: Boolean) {
        _isTop.value = value
        ImManager.getInstance().pinC2CConversation(userId, value)
    }


    private val _noDisturbing = MutableLiveData(false)
    val noDisturbing: LiveData<Boolean> get() = _noDisturbing

    fun setNoDisturbing(value: Boolean) {
        _noDisturbing.value = value
        setNoDisturbingIM(value)
    }


    fun initIM() {
        // Runs on Dispatchers.Default, so the values go out with postValue rather than value;
        // first() takes only the current state from each flow and then stops collecting.
        viewModelScope.launch(Dispatchers.Default) {
            _isTop.postValue(ImManager.getInstance().getC2CConversationPinStateState(userId).first())
            _noDisturbing.postValue(ImManager.getInstance().getC2CReceiveMessageOptState(userId).first())
        }
    }

    private fun setNoDisturbingIM(value: Boolean) {
        ImManager.getInstance().setC2CReceiveMessageOpt(userId, value)
    }


    // 是否是黑名单
    private val _isBlack = MutableLiveData(false)
    val isBlack: LiveData<Boolean> get() = _isBlack

    /**
     * isBlack does not change here; it flips only when the matching request succeeds, so a failed
     * call leaves the old state and shows a toast.
     */
    fun setBlack(value: Boolean) {
        if (value) addBlack() else removeBlack()
    }

    fun cleanHistoryMessage() {
        // The toast and ClearMessageEvent happen only inside the callback passed to
        // clearC2CHistoryMessage.
        ImManager.getInstance().clearC2CHistoryMessage(userId) {
            Toaster.show("删除聊天记录成功")
            EventBus.getDefault().post(ClearMessageEvent(userId, false))
        }
    }

    fun addBlack() {
        mDispose.add(
            RxHttp.postForm("/user/black/add")
                .add("userId", userId)
                .toObservableResponse<String>(String::class.java)
                .handleNetworkErrors({
                    // Set only after the server accepts the request.
                    _isBlack.value = true
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    fun removeBlack() {
        mDispose.add(
            RxHttp.postForm("/user/black/remove")
                .add("userId", userId)
                .toObservableResponse<String>(String::class.java)
                .handleNetworkErrors({
                    _isBlack.value = false
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    // 显示清除聊天记录弹窗
    private val _isShowCleanHistoryDialog = MutableLiveData(false)
    val isShowCleanHistoryDialog: LiveData<Boolean> get() = _isShowCleanHistoryDialog
    fun setShowCleanHistoryDialog(value: Boolean) {
        _isShowCleanHistoryDialog.value = value
    }

    // 显示拉黑弹窗

    private val _isShowBlackDialog = MutableLiveData(false)
    val isShowBlackDialog: LiveData<Boolean> get() = _isShowBlackDialog
    fun setShowBlackDialog(value: Boolean) {
        _isShowBlackDialog.value = value
    }


    // 显示删除好友弹窗
    private val _isShowRemoveFriendDialog = MutableLiveData(false)
    val isShowRemoveFriendDialog: LiveData<Boolean> get() = _isShowRemoveFriendDialog

    fun setShowRemoveFriendDialog(value: Boolean) {
        _isShowRemoveFriendDialog.value = value
    }

    // 显示修改备注弹窗
    private val _isShowEditRemarkDialog = MutableLiveData(false)
    val isShowEditRemarkDialog: LiveData<Boolean> get() = _isShowEditRemarkDialog
    fun setShowEditRemarkDialog(value: Boolean) {
        _isShowEditRemarkDialog.value = value
    }

    /**
     * 保存备注
     */
    fun saveRemark(remark: String) {
        mDispose.add(
            RxHttp.postJson("/im/user/friend/updateRemark")
                .add("friendId", userId)
                .add("remark", remark)
                .toObservableResponse<String>(String::class.java)
                .handleNetworkErrors({
                    // Fetches the profile again so userInfo picks up the new remark.
                    getUserInfo()
                    // The local cache update runs in viewModelScope, so it is cancelled if the
                    // ViewModel is cleared before it finishes.
                    viewModelScope.launch {
                        val friendDao = AppDatabase.getDatabase(MyApplication.getInstance()).friendDao
                        // The cached friend row is looked up by the friend's id and the current
                        // user's id; if no row is found, nothing is written, but the toast and
                        // event below still happen.
                        val friend = friendDao.getFriend(userId, Any().getUserInfo()?.id.toString())
                        friend?.remark = remark
                        // Stamps the row with the active account's id before writing it back.
                        friend?.currentUserId = SwitchAccountManager.current?.userId.toString()
                        friend?.apply {
                            AppDatabase.getDatabase(MyApplication.getInstance()).friendDao.insertFriend(
                                this
                            )
                        }

                        Toaster.show("修改成功")
                        // Tells other listeners the new remark for this userId, whether or not a
                        // local row was updated.
                        EventBus.getDefault().post(SetFriendRemarkEvent(userId = userId, remark = remark))
                    }
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

}
