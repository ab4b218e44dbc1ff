/*
 * Sends friend-request applications and loads a user's profile for the add-friend screen. The
 * screen sets one of the four source fields and the two text inputs, then calls addFriend.
 * addFriend reads the current verification text and remark from their LiveData and posts them to
 * the endpoint for that source. On success a sent toast is shown and ResultState.Success is
 * published on applyAddStatus, while a failure only shows the error message. getUserInfo publishes
 * the fetched profile on userInfo, and every request's subscription is handed to mDispose from
 * BaseViewModel.
 */
package com.talvono.cp.ui.addfriends

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class AddFriendsViewModel: BaseViewModel() {

    /**
     * addFriend checks these in the order qrCode, friendCardCode, groupId, searchCode. If several
     * are set, only the first non-null one is used, and if all are null addFriend sends nothing.
     */
    var qrCode = null as String?
    var friendCardCode = null as String?
    var groupId = null as String?
    var searchCode = null as String?

    private val _verificationInfo: MutableLiveData<String> = MutableLiveData("")
    /**
     * Starts as an empty string, and addFriend sends its current value as the form field "remark".
     */
    val verificationInfo: LiveData<String> = _verificationInfo
    fun setVerificationInfo(value: String) {
        _verificationInfo.value = value
    }

    private val _remark: MutableLiveData<String> = MutableLiveData("")
    /**
     * Sent by every branch as "friendRemark", separately from the verification text that goes out
     * as "remark".
     */
    val remark: LiveData<String> = _remark
    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _applyAddStatus = MutableLiveData<ResultState<String>>()
    val applyAddStatus: LiveData<ResultState<String>> = _applyAddStatus
    /**
     * userId is only read by the group branch. The QR branch identifies the target by the scanned
     * url, and the card and search branches by their code.
     */
    fun addFriend(userId: String) {
        // The first source that is set decides which apply endpoint is used
        when {
            qrCode != null -> {
                RxHttp.postForm("/im/user/friend/apply/add/qr")
                        .add("remark", verificationInfo.value)
                        .add("friendRemark", remark.value)
                        .add("url", qrCode)
                        .toObservableResponse<String>()
                        .handleNetworkErrors(
                                {
                                    Toaster.show("已发送")
                                    // Only the success callbacks write applyAddStatus, and always
                                    // with Success and an empty payload, so observers get no state
                                    // on failure.
                                    _applyAddStatus.value = ResultState.Success("")
                                },
                                {
                                    // On failure only the message is shown and applyAddStatus
                                    // keeps its previous value.
                                    Toaster.show(it.message)
                                }
                        )
                        .subscribe()
                        .let { mDispose.add(it) }
            }
            friendCardCode != null -> {
                RxHttp.postForm("/im/user/friend/apply/add/card")
                        .add("remark", verificationInfo.value)
                        .add("friendRemark", remark.value)
                        .add("code", friendCardCode)
                        .toObservableResponse<String>()
                        .handleNetworkErrors(
                                {
                                    Toaster.show("已发送")
                                    _applyAddStatus.value = ResultState.Success("")
                                },
                                {
                                    Toaster.show(it.message)
                                }
                        )
                        .subscribe()
                        .let { mDispose.add(it) }
            }
            groupId != null -> {
                // This is the only branch that sends friendId, alongside the group id.
                RxHttp.postForm("/im/user/friend/apply/add/group")
                        .add("remark", verificationInfo.value)
                        .add("friendRemark", remark.value)
                        .add("groupId", groupId)
                        .add("friendId", userId)
                        .toObservableResponse<String>()
                        .handleNetworkErrors(
                                {
                                    Toaster.show("已发送")
                                    _applyAddStatus.value = ResultState.Success("")
                                },
                                {
                                    Toaster.show(it.message)
                                }
                        )
                        .subscribe()
                        .let { mDispose.add(it) }
            }
            searchCode != null -> {
                // Uses the same "code" field name as the card branch but posts to a different
                // endpoint.
                RxHttp.postForm("/im/user/friend/apply/add/search")
                        .add("remark", verificationInfo.value)
                        .add("friendRemark", remark.value)
                        .add("code", searchCode)
                        .toObservableResponse<String>()
                        .handleNetworkErrors(
                                {
                                    Toaster.show("已发送")
                                    _applyAddStatus.value = ResultState.Success("")
                                },
                                {
                                    Toaster.show(it.message)
                                }
                        )
                        .subscribe()
                        .let { mDispose.add(it) }
            }
        }
    }

    private val _userInfo = MutableLiveData<UserInfoResult>()
    val userInfo: LiveData<UserInfoResult> = _userInfo
    /**
     * Fetches the profile with a GET and publishes it on userInfo. A failure only toasts, so
     * userInfo keeps whatever value it held before.
     */
    fun getUserInfo(userId: String) {
        RxHttp.get("/user/info/get")
                .add("userId", userId)
                .toObservableResponse<UserInfoResult>()
                .handleNetworkErrors(
                        {
                            _userInfo.value = it
                        },
                        {
                            Toaster.show(it.message)
                        }
                )
                .subscribe()
                .let { mDispose.add(it) }
    }

}
