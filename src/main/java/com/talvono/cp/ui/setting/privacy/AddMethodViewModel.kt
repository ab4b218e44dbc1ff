/*
 * Keeps five on/off privacy switches for how others may add this user, and each one starts as
 * true. Each setter has two paths. With option true, it sends that one key to the server through
 * update, and only on success sets the LiveData and saves a copy of the cached user info with that
 * field changed. With option false, it only sets the LiveData, with no request and no cache write.
 */
package com.talvono.cp.ui.setting.privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class AddMethodViewModel : BaseViewModel() {

    /**
     * Stays true until setState1 is called; the other switches below follow the same pattern with
     * their own key and user-info field.
     */
    private val _state1 = MutableLiveData(true)
    val state1: LiveData<Boolean> get() = _state1
    fun setState1(value: Boolean, option: Boolean = true) {
        if (option) {
            // The toggle changes only after the server accepts the change. On failure the old
            // value stays and update shows the error message as a toast.
            update(mapOf("addNeedVerify" to value)) {
                _state1.value = value
                // If no user info is cached, only the LiveData changes. If toJson returns null,
                // the cache is left as it was.
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    val result = userInfo.copy(addNeedVerify = value)
                    toJson(result)?.let { setUserInfo(it) }
                }
            }
        } else {
            // This local-only path never reaches the server, so the value can differ from the
            // server's.
            _state1.value = value
        }
    }

    private val _state2 = MutableLiveData(true)
    val state2: LiveData<Boolean> get() = _state2
    fun setState2(value: Boolean, option: Boolean = true) {
        if (option) {
            update(mapOf("allowCardAdd" to value)) {
                _state2.value = value
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    val result = userInfo.copy(allowCardAdd = value)
                    toJson(result)?.let { setUserInfo(it) }
                }
            }
        } else {
            _state2.value = value
        }
    }

    private val _state3 = MutableLiveData(true)
    val state3: LiveData<Boolean> get() = _state3
    fun setState3(value: Boolean, option: Boolean = true) {
        if (option) {
            update(mapOf("allowGroupAdd" to value)) {
                _state3.value = value
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    val result = userInfo.copy(allowGroupAdd = value)
                    toJson(result)?.let { setUserInfo(it) }
                }
            }
        } else {
            _state3.value = value
        }
    }

    private val _state4 = MutableLiveData(true)
    val state4: LiveData<Boolean> get() = _state4
    fun setState4(value: Boolean, option: Boolean = true) {
        if (option) {
            update(mapOf("allowNoAdd" to value)) {
                _state4.value = value
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    val result = userInfo.copy(allowNoAdd = value)
                    toJson(result)?.let { setUserInfo(it) }
                }
            }
        } else {
            _state4.value = value
        }
    }

    private val _state6 = MutableLiveData(true)
    val state6: LiveData<Boolean> get() = _state6
    fun setState6(value: Boolean, option: Boolean = true) {
        if (option) {
            // Same flow as setState1, sending the allowQrAdd key and copying it into the cached
            // user info.
            update(mapOf("allowQrAdd" to value)) {
                _state6.value = value
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    val result = userInfo.copy(allowQrAdd = value)
                    toJson(result)?.let { setUserInfo(it) }
                }
            }
        } else {
            _state6.value = value
        }
    }

    /**
     * Posts the map as a JSON body, so setState3(false) sends {"allowGroupAdd": false}. The
     * callback runs only from the success handler of handleNetworkErrors, and the error handler
     * only shows a toast.
     */
    fun update(map: Map<String, Any>, callback: () -> Unit) {
        val disposable = RxHttp.postJson("/user/info/updateAddMe")
            .addAll(map)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    callback()
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe()
        // The subscription is added to mDispose from BaseViewModel rather than being dropped.
        mDispose.add(disposable)
    }
}
