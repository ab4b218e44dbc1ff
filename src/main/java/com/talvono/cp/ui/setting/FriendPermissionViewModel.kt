/*
 * Holds five friend-adding permission switches as LiveData for a settings screen. Each setter with
 * flag true posts its single changed field through update, and once that request succeeds it sets
 * the LiveData and rewrites the cached user info JSON with the same field. With flag false it only
 * sets the LiveData and sends no request. update is the one network path all five setters share.
 */
package com.talvono.cp.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class FriendPermissionViewModel : BaseViewModel() {

    /**
     * Starts as true until a setter runs, so observers see the switch enabled before any stored
     * value is applied.
     */
    private val _state1 = MutableLiveData(true)
    val state1: LiveData<Boolean> get() = _state1
    /**
     * For example, setState1(false) sends {"addNeedVerify": false}, while setState1(false, false)
     * only sets state1 to false.
     */
    fun setState1(value: Boolean, flag: Boolean = true) {
        if (flag) update(
            map = mapOf("addNeedVerify" to value),
            callback = {
                _state1.value = value
                getUserInfo()?.copy(addNeedVerify = value)?.toJson()?.let {
                    setUserInfo(it)
                }
            }) else _state1.value = value
    }

    private val _state2 = MutableLiveData(true)
    val state2: LiveData<Boolean> get() = _state2
    fun setState2(value: Boolean, flag: Boolean = true) {
        if (flag) update(
            map = mapOf("allowCardAdd" to value),
            callback = {
                _state2.value = value
                getUserInfo()?.copy(allowCardAdd = value)?.toJson()?.let {
                    setUserInfo(it)
                }
            }) else _state2.value = value
    }

    private val _state3 = MutableLiveData(true)
    val state3: LiveData<Boolean> get() = _state3
    fun setState3(value: Boolean, flag: Boolean = true) {
        if (flag) update(
            map = mapOf("allowGroupAdd" to value),
            callback = {
                _state3.value = value
                getUserInfo()?.copy(allowGroupAdd = value)?.toJson()?.let {
                    setUserInfo(it)
                }
            }) else _state3.value = value
    }

    private val _state4 = MutableLiveData(true)
    val state4: LiveData<Boolean> get() = _state4
    fun setState4(value: Boolean, flag: Boolean = true) {
        if (flag) update(
            map = mapOf("allowNoAdd" to value),
            callback = {
                _state4.value = value
                getUserInfo()?.copy(allowNoAdd = value)?.toJson()?.let {
                    setUserInfo(it)
                }
            }) else _state4.value = value
    }

    private val _state6 = MutableLiveData(true)
    val state6: LiveData<Boolean> get() = _state6
    fun setState6(value: Boolean, flag: Boolean = true) {
        if (flag) update(
            map = mapOf("allowQrAdd" to value),
            callback = {
                _state6.value = value
                getUserInfo()?.copy(allowQrAdd = value)?.toJson()?.let {
                    setUserInfo(it)
                }
            }) else _state6.value = value
    }

    // Sends the changed permission to the server; callback runs only on success
    fun update(map: Map<String, Any>, callback: () -> Unit) {
        // The request's subscription is added to mDispose instead of being discarded.
        mDispose.add(
            RxHttp.postJson("/user/info/updateAddMe")
                .addAll(map)
                .toObservableResponse<String>()
                .handleNetworkErrors({ callback() }, {
                    // The error handler only shows the message as a toast and does not touch the
                    // LiveData or the cached user info.
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }
}
