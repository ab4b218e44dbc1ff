/*
 * Holds the UI state of a one-to-one call as LiveData that screens observe and change through
 * setters. The setters use setValue, so they must run on the main thread. getCallToken asks the
 * server for an RTC token addressed to the other user and publishes it to rtcToken. Unlike the
 * group model, it keeps no target id.
 */
package com.talvono.cp.im.voice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class RtcViewModel : BaseViewModel() {

    //是否是本地预览画面
    private val _isLocalPreview = MutableLiveData(true)
    val isLocalPreview: LiveData<Boolean> get() = _isLocalPreview
    fun setLocalPreview(value: Boolean) {
        _isLocalPreview.setValue(value)
    }

    //是否显示挂断对话框
    private val _isShowConfirmHangUpDialog = MutableLiveData(false)
    val isShowConfirmHangUpDialog: LiveData<Boolean> get() = _isShowConfirmHangUpDialog
    fun setShowConfirmHangUpDialog(value: Boolean) {
        _isShowConfirmHangUpDialog.setValue(value)
    }

    //扬声器状态
    private val _speakerStatus = MutableLiveData(1)
    val speakerStatus: LiveData<Int> get() = _speakerStatus
    fun setSpeakerStatus(value: Int) {
        _speakerStatus.setValue(value)
    }

    //麦克风状态
    private val _micStatus = MutableLiveData(1)
    val micStatus: LiveData<Int> get() = _micStatus
    fun setMicStatus(value: Int) {
        _micStatus.setValue(value)
    }

    //相机状态
    private val _cameraStatus = MutableLiveData(0)
    val cameraStatus: LiveData<Int> get() = _cameraStatus
    fun setCameraStatus(value: Int) {
        _cameraStatus.setValue(value)
    }

    //通话状态
    private val _status = MutableLiveData<Int>()
    val status: LiveData<Int> get() = _status
    /**
     * status has no starting value, so observers receive nothing until the first call.
     */
    fun setStatus(value: Int) {
        _status.setValue(value)
    }

    //头像框id
    private val _userAvatarFrameId = MutableLiveData<String>()
    val userAvatarFrameId: LiveData<String> get() = _userAvatarFrameId
    /**
     * Accepts null, which observers receive as a cleared frame id.
     */
    fun setUserAvatarFrameId(userAvatarFrameId: String?) {
        _userAvatarFrameId.setValue(userAvatarFrameId)
    }

    //rtc token
    private val _rtcToken = MutableLiveData<RTCTokenBean>()
    val rtcToken: LiveData<RTCTokenBean> get() = _rtcToken

    fun getCallToken(userId: String, targetType: Int) {
        // The subscription goes into mDispose; success sets rtcToken and an error shows its
        // message as a toast.
        val disposable = RxHttp.get("/im/rtc/getToken")
            .add("targetId", userId)
            .add("targetType", targetType)
            .toObservableResponse<RTCTokenBean>()
            .handleNetworkErrors(
                { bean -> _rtcToken.setValue(bean) },
                { e -> Toaster.show(e.message) }
            )
            .subscribe()
        mDispose.add(disposable)
    }
}
