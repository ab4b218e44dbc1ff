/*
 * Keeps three friend-permission values as LiveData for the screen and pushes each change to the
 * server as a single form field. The userId from setUserId goes with every request, so it has to
 * be set before any setter runs with send true.
 */
package com.talvono.cp.ui.userdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/**
 * A friend's permissions: type 1 chat and moments, type 2 chat only; 不让他看 and 不看他. Each
 * change is sent to /circle/black/set unless send is false (the initial values).
 */
class FriendPermissionSettingViewModel : BaseViewModel() {

    private var userId = ""

    fun setUserId(value: String?) {
        userId = value.orEmpty()
    }

    private val _type = MutableLiveData(1)
    val type: LiveData<Int> = _type

    private val _notSeeMe = MutableLiveData(false)
    val notSeeMe: LiveData<Boolean> = _notSeeMe

    private val _notSeeOther = MutableLiveData(false)
    val notSeeOther: LiveData<Boolean> = _notSeeOther

    fun setType(type: Int, send: Boolean = true) {
        _type.value = type
        if (send) update("permission", type)
    }

    fun setNotSeeMe(value: Boolean, send: Boolean = true) {
        _notSeeMe.value = value
        if (send) update("notSeeMe", value)
    }

    fun setNotSeeNotSeeOther(value: Boolean, send: Boolean = true) {
        _notSeeOther.value = value
        if (send) update("notSeeTa", value)
    }

    /**
     * Sends userId plus only the changed key; for example, setNotSeeMe(true) posts userId and
     * notSeeMe=true. The LiveData was already set and stays set whatever the reply, and an error
     * only shows a toast.
     */
    private fun update(key: String, value: Any) {
        val disposable = RxHttp.postForm("/circle/black/set")
            .add("userId", userId)
            .add(key, value)
            .toObservableResponse<String>()
            .handleNetworkErrors({}, { Toaster.show(it.message) })
            .subscribe()
        mDispose.add(disposable)
    }
}
