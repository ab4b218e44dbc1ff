/*
 * Holds the UI state of a group call as LiveData, and talks to the server and the IM layer for
 * that call. Screens observe the exposed LiveData and write through the setters, which use
 * setValue and so must run on the main thread. getCallToken fetches an RTC token for the group and
 * records the group id. callbackCallResult later reads that id, the current user list and
 * RtcManager's call time to post the end-of-call message, so the token request must come first.
 */
package com.talvono.cp.im.voice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.toJson
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.CallUser
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class RtcGroupViewModel : BaseViewModel() {

    //用户列表
    private val _callUsers = MutableLiveData<ArrayList<CallUser>>()
    val callUsers: LiveData<ArrayList<CallUser>> get() = _callUsers
    fun setCallUsers(users: ArrayList<CallUser>) {
        _callUsers.setValue(users)
    }

    //全屏用户
    private val _zoomUser = MutableLiveData<CallUser>()
    val zoomUser: LiveData<CallUser> get() = _zoomUser
    /**
     * A null user is passed straight through, so observers see the full-screen user cleared.
     */
    fun setZoomUser(user: CallUser?) {
        _zoomUser.setValue(user)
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

    //rtc token
    private val _rtcToken = MutableLiveData<RTCTokenBean>()
    val rtcToken: LiveData<RTCTokenBean> get() = _rtcToken

    fun getCallToken(groupId: String, targetType: Int) {
        // Stored before the request starts, so the id is kept even when the token request fails.
        this.groupId = groupId
        // On success the token bean is published to rtcToken; on error the exception message is
        // shown as a toast.
        val disposable = RxHttp.get("/im/rtc/getToken")
            .add("targetId", groupId)
            .add("targetType", targetType)
            .toObservableResponse<RTCTokenBean>()
            .handleNetworkErrors(
                { bean -> _rtcToken.setValue(bean) },
                { e -> Toaster.show(e.message) }
            )
            .subscribe()
        mDispose.add(disposable)
    }

    // The group of this call, kept from the token request
    private var groupId = ""

    /**
     * Tells the group the call is over: an IM:GroupCall end message (status 3) naming the users.
     */
    fun callbackCallResult() {
        // A null user list becomes empty, so the message then names no users; each entry keeps
        // only the id, name and avatar.
        val users = callUsers.value.orEmpty().map { CallResult.CallUser(it.userId, it.username, it.head) }
        CustomResponse(CallResult(1, 3, 1, RtcManager.instance.callTime.value, users), "IM:GroupCall")
            .toJson()
            .toByteArray()
            .let {
                // Sent to the group recorded by getCallToken. The sent message is passed to
                // ImManager.notify, and the failure callback ignores both of its arguments.
                ImManager.instance.sendCustomMessage(groupId, true, it, true, false, true, { msg ->
                    ImManager.instance.notify(msg)
                }) { _, _ -> }
            }
    }
}
