/*
 * Keeps three on/off user settings (accepting calls, screenshot notice and read-message notice) as
 * LiveData seeded from the stored user info. Each setter refuses to switch a setting off when the
 * stored user's vip is 0. Otherwise it posts the value as a form field. On success it saves a copy
 * of the stored user info with that one field changed, then updates the LiveData. On error it
 * shows the message in a toast and leaves the state as it was.
 */
package com.talvono.cp.ui.setting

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

class CommonSettingViewModel : BaseViewModel() {

    /**
     * Any value other than false starts as true, including when no user info is stored.
     */
    private val _voiceState = MutableLiveData(getUserInfo()?.allowCallMe != false)
    val voiceState: LiveData<Boolean>
        get() {
            return _voiceState
        }

    fun setVoiceState(value: Boolean) {
        // Only disabling is gated, so enabling always goes through. With no stored user info the
        // comparison is null == 0, which is false, so the request is still sent.
        if (!value && getUserInfo()?.vip == 0) {
            Toaster.show("vip才可使用")
            return
        }
        val disposable = RxHttp.postForm("/user/info/updateAllowCallMe")
            .add("allowCallMe", value)
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                getUserInfo()?.let {
                    // If toJson gives null the stored info is left as it was, yet the LiveData
                    // below still changes to the new value.
                    it.copy(allowCallMe = value).toJson()?.let { json ->
                        setUserInfo(json)
                    }
                }
                _voiceState.value = value
            }, onError = {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * This is seeded the same way as voiceState, from screenshotNotice.
     */
    private val _screenshotState = MutableLiveData(getUserInfo()?.screenshotNotice != false)
    val screenshotState: LiveData<Boolean>
        get() {
            return _screenshotState
        }

    fun setScreenshotState(value: Boolean) {
        if (!value && getUserInfo()?.vip == 0) {
            Toaster.show("vip才可使用")
            return
        }
        // This runs the same request-then-save flow as setVoiceState, on the screenshotNotice
        // field.
        val disposable = RxHttp.postForm("/user/info/updateScreenshotNotice")
            .add("screenshotNotice", value)
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                getUserInfo()?.let {
                    it.copy(screenshotNotice = value).toJson()?.let { json ->
                        setUserInfo(json)
                    }
                }
                _screenshotState.value = value
            }, onError = {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * This is seeded from msgReadNotice, so it is true unless that field is false.
     */
    private val _readMessageState = MutableLiveData(getUserInfo()?.msgReadNotice != false)
    val readMessageState: LiveData<Boolean>
        get() {
            return _readMessageState
        }

    fun setReadMessageState(value: Boolean) {
        if (!value && getUserInfo()?.vip == 0) {
            Toaster.show("vip才可使用")
            return
        }
        // This uses the same flow again, with msgReadNotice as both the form field and the copied
        // field.
        val disposable = RxHttp.postForm("/user/info/updateMsgReadNotice")
            .add("msgReadNotice", value)
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                getUserInfo()?.let {
                    it.copy(msgReadNotice = value).toJson()?.let { json ->
                        setUserInfo(json)
                    }
                }
                _readMessageState.value = value
            }, onError = {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

}
