/*
 * Keeps a friend's remark for an edit screen. initRemark reads it from the local friend table,
 * keyed by friend id and the current user's id. setRemark takes edits from the UI, and saveRemark
 * posts the remark to the server. On success it updates the shown remark, rewrites the local
 * friend row, shows a toast, posts a SetFriendRemarkEvent and sets result to true. On failure it
 * only shows the error message.
 */
package com.talvono.cp.ui.im.userdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.SetFriendRemarkEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class SetRemarkViewModel : BaseViewModel() {

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> get() = _remark

    fun setRemark(value: String) {
        _remark.value = value
    }

    fun initRemark(userId: String) {
        val friend = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
            .getFriend(
                userId,
                getUserInfo()?.id.toString()
            )
        // A friend with no local row, or a row with a null remark, gives the empty string, so
        // remark is never set to null here.
        _remark.value = friend?.remark ?: ""
    }



    /**
     * Starts false and turns true only after a successful save; nothing here resets it.
     */
    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> get() = _result

    fun saveRemark(userId: String, remark: String) {
        mDispose.add(
            RxHttp.postJson("/im/user/friend/updateRemark")
                .add("friendId", userId)
                .add(
                    "remark",
                    remark
                )
                .toObservableResponse(String::class.java)
                .handleNetworkErrors(
                    onSuccess = {
                        _remark.value = remark
                        getUserInfo()
                        viewModelScope.launch {
                            // The stored row is read again, not built anew, so its other fields
                            // are kept and only remark and currentUserId change before
                            // insertFriend writes it back. If no row exists, nothing is written,
                            // but the toast, event and result still follow.
                            val friend = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
                                .getFriend(
                                    userId,
                                    getUserInfo()?.id.toString()
                                )
                            friend?.remark = remark
                            friend?.currentUserId = SwitchAccountManager.getCurrent()?.userId.toString()
                            friend?.run {
                                AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
                                    .insertFriend(friend)
                            }
                            Toaster.show("修改成功")
                            EventBus.getDefault().post(SetFriendRemarkEvent(userId, remark))
                            _result.value = true
                        }
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }
}
