/*
 * Holds two user privacy settings and sends each to the server, updating the cached user info and
 * the exposed LiveData only after a request succeeds. The voice-call switch is sent as soon as
 * setVoiceState is called, while the circle show time is only staged by setCircleShowTime and sent
 * later by update(). Failures show the error message as a toast, and every subscription is added
 * to mDispose.
 */
package com.talvono.cp.ui.setting.privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class UserPrivacyViewModel : BaseViewModel() {

    /**
     * Starts true unless the cached user info has allowCallMe set to false, so missing user info
     * or a null field both count as allowed.
     */
    private val _voiceState = MutableLiveData(getUserInfo()?.allowCallMe != false)
    val voiceState: LiveData<Boolean> = _voiceState

    fun setVoiceState(checked: Boolean) {
        RxHttp.postForm("/user/info/updateAllowCallMe")
            .add("allowCallMe", checked)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                getUserInfo()?.copy(allowCallMe = checked)?.toJson()?.setUserInfo()
                // Set only on success, so after a failed request voiceState keeps its previous
                // value.
                _voiceState.value = checked
            }, {
                Toaster.show(it.message)
            }).subscribe()
            .also { mDispose.add(it) }
    }

    private val _circleShowTime = MutableLiveData(0)
    val circleShowTime: LiveData<Int> = _circleShowTime

    /**
     * Only changes local state; the server sees this value only when update() is called.
     */
    fun setCircleShowTime(time: Int) {
        _circleShowTime.value = time
    }

    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> = _result

    fun update() {
        RxHttp.postForm("/user/info/updateCircleShowTime")
            .add("circleShowTime", circleShowTime.value)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // A null staged value is stored as 0.
                getUserInfo()?.copy(circleShowTime = circleShowTime.value ?: 0)?.toJson()?.setUserInfo()
                // Nothing here sets this back to false, so it stays true after the first
                // successful update.
                _result.value = true
            }, {
                Toaster.show(it.message)
            }).subscribe()
            .also { mDispose.add(it) }
    }
}
