/*
 * Sends a new user number to the server and, on success, patches the locally cached user with it.
 * It also publishes a timestamp that the screen can observe. userNo is a separate holder for the
 * entered text, set through setUserNo. On failure the error message is shown as a toast and
 * UserInfoModifyEvent is posted; the success path here posts no event.
 */
package com.talvono.cp.ui.editinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class UpdateNoViewModel : BaseViewModel() {

    /**
     * This holds the entered number and starts empty. Assigning .value must happen on the main
     * thread.
     */
    private val _userNo = MutableLiveData("")
    val userNo: LiveData<String> get() = _userNo
    fun setUserNo(value: String) {
        _userNo.value = value
    }

    /**
     * -1 means no success yet. Each success stores the current time in milliseconds, so two
     * successes in a row still give different values, and observers see a change each time.
     */
    private val _result = MutableLiveData(-1L)
    val result: LiveData<Long> get() = _result
    fun updateUserNo(no: String) {
        val disposable: Disposable = RxHttp.postJson("/user/info/updateNo").add("no", no).toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.copy(
                        no = no
                    )?.let {
                        // toJson can return null. In that case the cache stays as it was, but
                        // result is still updated below.
                        val json = it.toJson()
                        if (json != null) {
                            setUserInfo(json)
                        }
                    }
                    _result.value = System.currentTimeMillis()
                },
                onError = { e ->
                    Toaster.show(e.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }
            ).subscribe()
        mDispose.add(disposable)
    }
}
