/*
 * Backs the account-security screens with editable profile fields (avatar, username and user
 * number) and dialog flags, each exposed as read-only LiveData over a private MutableLiveData. The
 * fields start from the cached user info at construction. Each update method posts its value with
 * RxHttp. On success it copies the value into the cached user info JSON through setUserInfo and
 * posts UserInfoModifyEvent on the default EventBus. Every subscription is added to the inherited
 * mDispose.
 */
package com.talvono.cp.ui.setting

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.ui.login.BaseSendCodeViewModel
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.talvono.cp.extens.handleNetworkErrors

import com.hjq.toast.Toaster

import java.io.File

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class AccountSecurityViewModel : BaseSendCodeViewModel() {

    /**
     * Read once at construction; a missing user info or avatar makes the initial value an empty
     * string rather than null.
     */
    private val _head = MutableLiveData(getUserInfo()?.head ?: "")
    val head: LiveData<String> = _head

    fun setHead(value: String) {
        _head.value = value
    }

    /**
     * Only the first picked item is used, and a null or empty result changes nothing. The head
     * value is set before updateHead runs, because updateHead uploads the file at head.value.
     */
    fun openAlbums(context: Context) {
        context.openAlbum(
            SelectMimeType.ofImage(), 1, true
        ) { result: ArrayList<LocalMedia>? ->
            if (result != null && result.isNotEmpty()) {
                result[0].run {
                    // A non-empty cutPath wins; with cutPath null or empty, realPath is used.
                    _head.value = if (cutPath.isNullOrEmpty()) realPath else cutPath
                    updateHead()
                }
            }
        }
    }

    private fun updateHead() {
        // The server's response string becomes the new head in the cached user info. Success and
        // error both post UserInfoModifyEvent, so listeners reload either way. On error, _head
        // keeps the local path that failed to upload.
        RxHttp.postForm("/user/info/uploadHead")
            .addFile("file", File(head.value ?: ""))
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                getUserInfo()?.copy(
                    head = it
                )?.toJson()?.also { json ->
                    setUserInfo(json)
                }
                EventBus.getDefault().post(UserInfoModifyEvent())
            }, onError = {
                Toaster.show(it.message)
                EventBus.getDefault().post(UserInfoModifyEvent())
            })
            .subscribe()
            .also { mDispose.add(it) }
    }

    private val _username = MutableLiveData(getUserInfo()?.username ?: "")
    val username: LiveData<String> = _username

    private val _showUsernameDialog = MutableLiveData(false)
    val showUsernameDialog: LiveData<Boolean> = _showUsernameDialog
    fun setShowUsernameDialog(value: Boolean) {
        _showUsernameDialog.value = value
    }

    fun setUsername(value: String) {
        _username.value = value
    }

    /**
     * Sends whatever username.value holds at that moment, so setUsername must run first; on
     * success the same value is written to the cache.
     */
    fun updateUsername() {
        RxHttp.postJson("/user/info/updateUsername")
            .add("username", username.value)
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                getUserInfo()?.copy(
                    username = username.value
                )?.toJson()?.also { json ->
                    setUserInfo(json)
                }
                EventBus.getDefault().post(UserInfoModifyEvent())
            }, onError = {
                Toaster.show(it.message)
                EventBus.getDefault().post(UserInfoModifyEvent())
            })
            .subscribe()
            .also { mDispose.add(it) }
    }

    private val _userNo = MutableLiveData(getUserInfo()?.no ?: "")
    val userNo: LiveData<String> = _userNo

    fun setUserNo(value: String) {
        _userNo.value = value
    }

    private val _showUpdateUserNoDialog = MutableLiveData(false)
    val showUpdateUserNoDialog: LiveData<Boolean> = _showUpdateUserNoDialog

    fun setShowUpdateUserNoDialog(value: Boolean) {
        _showUpdateUserNoDialog.value = value
    }

    /**
     * Unlike the other updates, success here sets _userNo, and failure only toasts.
     */
    fun updateUserNo(no: String) {
        // The number comes from the argument, not from userNo, so callers need not call setUserNo
        // first; userNo keeps its old value until the server accepts the new one.
        RxHttp.postJson("/user/info/updateNo")
            .add("no", no)
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                getUserInfo()?.copy(
                    no = no
                )?.toJson()?.also { json ->
                    setUserInfo(json)
                }
                _userNo.value = no
                EventBus.getDefault().post(UserInfoModifyEvent())
            }, onError = {
                Toaster.show(it.message)
            })
            .subscribe()
            .also { mDispose.add(it) }
    }

}
