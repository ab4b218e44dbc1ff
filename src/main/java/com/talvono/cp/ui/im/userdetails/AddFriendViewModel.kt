/*
 * The view model sends friend requests, loads a user's profile and answers incoming friend
 * applications, all as RxHttp calls whose subscriptions go into mDispose from BaseViewModel.
 * Callers set one of the source fields before calling addFriend, which uses that field to choose
 * the endpoint. The verification text and remark the user types are held in LiveData and are read
 * when a request is built. Outcomes reach the screen through applyAddStatus, userInfo and result,
 * and a failed call only shows a toast.
 */
package com.talvono.cp.ui.im.userdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.wrapper.param.RxHttp

@OptIn(ExperimentalStdlibApi::class)
class AddFriendViewModel : BaseViewModel() {

    /**
     * addFriend checks these five fields in the fixed order qrCode, friendCardCode, groupId,
     * searchCode, circleId, not in declaration order, so if several are set only the first
     * non-null one is used.
     */
    var searchCode: String? = null

    var friendCardCode: String? = null

    var qrCode: String? = null

    var groupId: String? = null

    var circleId: String? = null

    /**
     * Starts as an empty string, so a request sent before the user types anything carries an empty
     * remark rather than a null.
     */
    private val _verificationInfo: MutableLiveData<String> = MutableLiveData("")

    val verificationInfo: LiveData<String> get() = _verificationInfo

    /**
     * This writes through LiveData's setValue, so it must be called on the main thread.
     */
    fun setVerificationInfo(value: String) {
        _verificationInfo.value = value
    }

    private val _remark: MutableLiveData<String> = MutableLiveData("")

    val remark: LiveData<String> get() = _remark

    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _applyAddStatus = MutableLiveData<ResultState<String>>()

    val applyAddStatus: LiveData<ResultState<String>> get() = _applyAddStatus

    /**
     * Only the group, circle and fallback branches send userId; the QR, card and search branches
     * name the target by their code. For example, with qrCode and groupId both set, the request
     * goes to the QR endpoint and groupId is ignored. On success, every branch shows a "sent"
     * toast and posts Success with an empty string. On failure, applyAddStatus is left unchanged.
     */
    fun addFriend(userId: String) {
        if (qrCode != null) {
            mDispose.add(RxHttp.postForm("/im/user/friend/apply/add/qr")
                .add("remark", verificationInfo.value)
                .add("friendRemark", remark.value)
                .add("url", qrCode)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    Toaster.show("已发送")
                    _applyAddStatus.value = ResultState.Success("")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
            )
        } else if (friendCardCode != null) {
            mDispose.add(RxHttp.postForm("/im/user/friend/apply/add/card")
                .add("remark", verificationInfo.value)
                .add("friendRemark", remark.value)
                .add("code", friendCardCode)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    Toaster.show("已发送")
                    _applyAddStatus.value = ResultState.Success("")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
            )
        } else if (groupId != null) {
            mDispose.add(RxHttp.postForm("/im/user/friend/apply/add/group")
                .add("remark", verificationInfo.value)
                .add("friendRemark", remark.value)
                .add("groupId", groupId)
                .add("friendId", userId)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    Toaster.show("已发送")
                    _applyAddStatus.value = ResultState.Success("")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
            )
        } else if (searchCode != null) {
            mDispose.add(RxHttp.postForm("/im/user/friend/apply/add/search")
                .add("remark", verificationInfo.value)
                .add("friendRemark", remark.value)
                .add("code", searchCode)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    Toaster.show("已发送")
                    _applyAddStatus.value = ResultState.Success("")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
            )
        } else if (circleId != null) {
            mDispose.add(RxHttp.postForm("/im/user/friend/apply/add/circle")
                .add("remark", verificationInfo.value)
                .add("friendRemark", remark.value)
                .add("circleId", circleId)
                .add("friendId", userId)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    Toaster.show("已发送")
                    _applyAddStatus.value = ResultState.Success("")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
            )
        } else {
            // This branch is reached when all five source fields are null, and it identifies the
            // target by friendId alone.
            mDispose.add(RxHttp.postForm("/im/user/friend/apply/add/oldFriend")
                .add("remark", verificationInfo.value)
                .add("friendRemark", remark.value)
                .add("friendId", userId)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    Toaster.show("已发送")
                    _applyAddStatus.value = ResultState.Success("")
                }, {
                    Toaster.show(it.message)
                }).subscribe()
            )
        }
    }

    private val _userInfo = MutableLiveData<UserInfoResult>()

    val userInfo: LiveData<UserInfoResult> get() = _userInfo

    /**
     * On success the parsed UserInfoResult replaces userInfo. On failure the old value stays and
     * only the error message is shown.
     */
    fun getUserInfo(userId: String) {
        mDispose.add(RxHttp.get("/user/info/get")
            .add("userId", userId)
            .toObservableResponse<UserInfoResult>(typeOf<UserInfoResult>().javaType)
            .handleNetworkErrors({
                _userInfo.value = it
            }, {
                Toaster.show(it.message)
            }).subscribe()
        )
    }

    private val _result: MutableLiveData<Boolean> = MutableLiveData()
    val result: LiveData<Boolean> get() = _result

    /**
     * The same remark LiveData used by addFriend is sent here as friendRemark, so a remark typed
     * on this screen also applies when answering an application.
     */
    fun process(status: Int, applyId: String) {
        mDispose.add(RxHttp.postForm("/im/user/friend/apply/apply/process")
            .add("applyId", applyId)
            .add("status", status)
            .add("friendRemark", remark.value)
            .toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({
                // result becomes true on any successful reply, whether the application was
                // accepted or refused, so observers cannot tell the two apart from this value.
                _result.value = true
                // Only status 1 shows the "agreed" toast. Any other value, including unexpected
                // ones, shows the "refused" toast.
                if (status == 1) {
                    Toaster.show("已同意")
                } else {
                    Toaster.show("已拒绝")
                }
            }, {
                Toaster.show(it.message)
            }).subscribe()
        )
    }
}
