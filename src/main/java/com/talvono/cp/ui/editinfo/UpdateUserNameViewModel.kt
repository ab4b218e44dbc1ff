/*
 * Sends a new username to the server and, on success, copies it into the locally cached user.
 * result works as it does for the number: it starts at -1, and each success sets it to the current
 * time in milliseconds, so even a repeated success gives observers a new value.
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

class UpdateUserNameViewModel : BaseViewModel() {

    /**
     * The -1 start value lets an observer tell "nothing has succeeded yet" apart from a real
     * timestamp.
     */
    private val _result = MutableLiveData(-1L)
    val result: LiveData<Long> get() = _result
    fun updateUsername(username: String) {
        // The cached user is rewritten only if one exists and serialises; on error a toast is
        // shown. UserInfoModifyEvent is posted either way.
        val disposable: Disposable = RxHttp.postJson("/user/info/updateUsername")
            .add("username", username)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.copy(
                        username = username
                    )?.let {
                        // If the serialised copy is null, it is dropped and setUserInfo is
                        // skipped. result is still set and the event still goes out.
                        val json = it.toJson()
                        if (json != null) {
                            setUserInfo(json)
                        }
                    }
                    _result.value = System.currentTimeMillis()
                    EventBus.getDefault().post(UserInfoModifyEvent())
                },
                onError = { e ->
                    Toaster.show(e.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }
            ).subscribe()
        // On success, setUserInfo runs before result changes and before the event is posted.
        // Anything triggered by either of those therefore comes after the cache write.
        mDispose.add(disposable)
    }
}
