/*
 * Holds a friend's id and an edited remark, and on saveRemark posts both as JSON to the server.
 * After a successful response it updates the matching friend record in the local database. It then
 * shows a toast, broadcasts a SetFriendRemarkEvent over EventBus and sets saveRemarkSuccessStatus
 * to Success. setUserId has to be called first, because userId starts empty. A failure only shows
 * a toast and leaves the status LiveData untouched, and the Rx subscription is added to mDispose.
 */
package com.talvono.cp.ui.remark

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.SetFriendRemarkEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.MyApplication
import com.hjq.toast.Toaster
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class SetRemarkViewModel : BaseViewModel() {

    private var userId: String = ""

    fun setUserId(value: String) {
        userId = value
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark

    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _saveRemarkSuccessStatus = MutableLiveData<ResultState<String>>()
    val saveRemarkSuccessStatus: LiveData<ResultState<String>> = _saveRemarkSuccessStatus

    fun saveRemark() {

        // The body reads remark.value at the moment saveRemark is called, so later edits do not
        // change a request already sent.
        val get = RxHttp.postJson("/im/user/friend/updateRemark")
            .add("friendId", userId)
            .add("remark", remark.value)
            .toObservableResponse(String::class.java)

        val disposable = get.handleNetworkErrors(
            onSuccess = {
                viewModelScope.launch {
                    val u = getUserInfo()
                    // The lookup is keyed by the friend's id plus the current user's id, with an
                    // empty string used when no user info is available.
                    val friend =
                        AppDatabase.getDatabase(MyApplication.instance).friendDao.getFriend(
                            userId,
                            u?.id?.toString() ?: ""
                        )
                    friend?.remark = remark.value
                    friend?.currentUserId = SwitchAccountManager.getCurrent()?.userId.toString()
                    // When no local row is found nothing is written, but the toast, the event and
                    // the Success status below still follow.
                    if (friend != null) {
                        AppDatabase.getDatabase(MyApplication.instance).friendDao.insertFriend(friend)
                    }
                    Toaster.show("修改成功")
                    EventBus.getDefault().post(SetFriendRemarkEvent(userId, remark.value ?: ""))
                    // Success is emitted last, after the local write and the event post.
                    _saveRemarkSuccessStatus.value = ResultState.Success("")
                }
            },
            onError = {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

}
