/*
 * Holds the profile screen's observable state: user info, avatar frame id, head image, wallet
 * total, contact result and a log-off dialog flag. Most of it is seeded from the locally stored
 * user info and then refreshed by network calls. Each request builds an RxHttp call and sends its
 * success result into the matching LiveData through handleNetworkErrors. Every subscription is
 * added to mDispose.
 */
package com.talvono.cp.ui.profile

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ContactDataResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import java.io.File
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.wrapper.param.RxHttp

@OptIn(ExperimentalStdlibApi::class)
class ProfileViewMode : BaseViewModel() {

    /**
     * Each seeded field calls getUserInfo on its own when the view model is built, so they start
     * from the stored info at construction time.
     */
    private val _userAvatarFrameId: MutableLiveData<String?> =
        MutableLiveData<String?>(getUserInfo()?.convHeadFrameId)
    private val _userInfo: MutableLiveData<UserInfoResult?> =
        MutableLiveData<UserInfoResult?>(getUserInfo())
    private val _contactIntoResult: MutableLiveData<ResultState<ContactDataResult>> =
        MutableLiveData<ResultState<ContactDataResult>>()
    /**
     * Stays "0.00" until getWallet succeeds at least once.
     */
    private val _money: MutableLiveData<String> = MutableLiveData<String>("0.00")
    /**
     * Falls back to an empty string when there is no stored info or no head, so observers never
     * receive null.
     */
    private val _head: MutableLiveData<String> = MutableLiveData<String>(getUserInfo()?.head ?: "")
    private val _logOffDialog: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    val userAvatarFrameId: LiveData<String?>
        get() = _userAvatarFrameId

    /**
     * Rereads stored info, so it reflects whatever setUserInfo last wrote, such as after
     * refreshUserInfo or updateHead.
     */
    fun setUserAvatarFrameId() {
        _userAvatarFrameId.value = getUserInfo()?.convHeadFrameId
    }

    val userInfo: LiveData<UserInfoResult?>
        get() = _userInfo

    /**
     * On success it updates the frame id, user info and head, persists the result as JSON, and
     * passes it to SwitchAccountManager. The empty onError leaves every value unchanged.
     */
    fun refreshUserInfo() {
        val disposable = RxHttp.get("/user/info/info")
            .toObservableResponse<UserInfoResult>(typeOf<UserInfoResult>().javaType)
            .handleNetworkErrors(onSuccess = {
                _userAvatarFrameId.value = it.convHeadFrameId
                _userInfo.value = it
                // an account without a head gives null, which the screen's head can't take
                _head.value = it.head ?: ""
                (it.toJson()).setUserInfo()
                SwitchAccountManager.updateUserInfo(it)
            }, onError = {
            }).subscribe()
        mDispose.add(disposable)
    }

    val contactIntoResult: LiveData<ResultState<ContactDataResult>>
        get() = _contactIntoResult

    /**
     * Lets the screen overwrite the state directly, since contactInto itself only ever posts
     * Success.
     */
    fun setContactIntoResult(value: ResultState<ContactDataResult>) {
        _contactIntoResult.value = value
    }

    /**
     * A failed request leaves the previous contact result in place.
     */
    fun contactInto() {
        val disposable = RxHttp.postForm("/contact/into")
            .toObservableResponse<ContactDataResult>(typeOf<ContactDataResult>().javaType)
            .handleNetworkErrors(onSuccess = {
                _contactIntoResult.value = ResultState.Success(it)
            }, onError = {
            }).subscribe()
        mDispose.add(disposable)
    }

    val money: LiveData<String>
        get() = _money

    /**
     * The shown total adds freezeMoney to money, so frozen funds are counted. A failure keeps the
     * previous total.
     */
    fun getWallet() {
        val disposable = RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>(typeOf<WalletBean>().javaType)
            .handleNetworkErrors(onSuccess = {
                _money.value = it.money.add(it.freezeMoney).toString()
            }, onError = {
            }).subscribe()
        mDispose.add(disposable)
    }

    val head: LiveData<String>
        get() = _head

    /**
     * Asks for images only, with a count of 1. A null or empty selection uploads nothing.
     */
    fun openAlbums(context: Context) {
        context.openAlbum(SelectMimeType.ofImage(), 1, true, onResultData = {
            if (!it.isNullOrEmpty()) {
                // Only the first selected item is used.
                val localMedia = it.get(0)
                // Prefer the cropped image when one exists
                updateHead(
                    (if (localMedia.cutPath.isNullOrEmpty()) localMedia.realPath else localMedia.cutPath)!!
                )
            }
        })
    }

    /**
     * Sends the file as the form part named "file", and the returned string becomes the new head.
     * The stored user info is rewritten as a copy with that head. If there is no stored info, only
     * the LiveData changes. Errors show their message in a toast.
     */
    private fun updateHead(path: String) {
        val disposable = RxHttp.postForm("/user/info/uploadHead").addFile("file", File(path))
            .toObservableResponse<String>(typeOf<String>().javaType)
            .handleNetworkErrors(onSuccess = {
                _head.value = it
                getUserInfo()?.let { userInfo ->
                    val user = userInfo.copy(head = it)
                    user.toJson()?.setUserInfo()
                }
            }, onError = {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    val logOffDialog: LiveData<Boolean>
        get() = _logOffDialog

    fun setLogOffDialog(value: Boolean) {
        _logOffDialog.value = value
    }
}
